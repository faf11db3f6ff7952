/*
 * Drives the question detail screen against the server. Each test signs in a fresh user and sets
 * up questions and replies through QuesCalls' direct server calls. It then opens
 * QuestionDetailActivity with only the question id, acts on rows, popups and dialogs, and checks
 * both what the screen shows and what the server now returns. The stored users must be cleared
 * before each sign-in so the app takes the user just signed in. Reply rows are searched only after
 * the list is laid out on a tall screen, and send writes into the latest popup, so a reply entry
 * or row must be tapped first.
 */
package com.galbedex.sm.ui.views.ques;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.galbedex.sm.ui.views.ques.QuesCalls.ask;
import static com.galbedex.sm.ui.views.ques.QuesCalls.call;
import static com.galbedex.sm.ui.views.ques.QuesCalls.gold;
import static com.galbedex.sm.ui.views.ques.QuesCalls.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J-Q-DETAIL, J-Q-REPLY, J-Q-ACCEPT, J-Q-EVAL-MASTER, J-Q-TIP-REPLY, J-Q-PRAISE-REPLY: the question
 * detail screen and what its readers do there. The master who answers is the seed master 101.
 */
@RunWith(RobolectricTestRunner.class)
public class QuesDetailTest {
    /**
     * Server id of the seed master who posts the answers; tests compare its gold before and after
     * and expect its name on the screen and in dialogs.
     */
    private static final int MASTER = 101;

    /**
     * Clearing first makes the app's session belong to the user signed in next; returns that
     * user's server id.
     */
    private static int signIn(String phone) {
        QuesCalls.forgetStoredUsers();
        return StandIn.signIn(phone).getUserId();
    }

    /** Opens the question as a message or push does, and waits until the text shows. */
    private static QuestionDetailActivity open(int questionId, String shown) {
        // Only the question id is passed, so the screen loads everything else itself; the wait
        // below is what makes later lookups see loaded data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class)
                .putExtra(QuestionDetailActivity.EXTRA_QUESTION_ID, questionId);
        QuestionDetailActivity detail = StandIn.start(QuestionDetailActivity.class, intent);
        // Callers pass a reply text when they need the reply list loaded, not just the question;
        // the test fails if it never shows.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(detail).contains(shown)));
        return detail;
    }

    /** The row of the reply with this text, laid out. */
    private static View row(QuestionDetailActivity detail, String text) {
        // Laying out first binds every row, since an unlaid RecyclerView has no children to
        // search.
        RecyclerView list = QuesCalls.layout(detail.findViewById(R.id.rv_question_detail_reply_list));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The message lists every text of the list, so a missing row shows what was there instead.
        throw new AssertionError(text + " not in " + StandIn.texts(list));
    }

    private static boolean refreshing(QuestionDetailActivity detail) {
        // True while the pull-to-refresh layout is still reloading, so a wait can hold until the
        // list after a send is final.
        return ((in.srain.cube.views.ptr.PtrFrameLayout) detail.findViewById(R.id.srl_question_detail)).isRefreshing();
    }

    /** Types into the reply bar the screen shows and sends it. */
    private static void send(String text) {
        // The reply bar lives in a PopupWindow rather than the activity's view tree, so it is
        // found as the latest popup the app opened.
        View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) bar.findViewById(R.id.et_reply_input)).setText(text);
        bar.findViewById(R.id.btn_reply_send).performClick();
    }

    /**
     * The header must show the question, its 10 gold reward, the not-yet-adopted state and the
     * master's name; then the favourite box is toggled on and off, each step awaited by its toast
     * before the server's favourite list is queried.
     */
    @Test
    public void detailShowsQuestionAndRepliesAndKeepsFavourite() {
        int me = signIn("13900003001");
        int id = ask(me, "搬家选哪天好？3001", 10);
        reply(MASTER, id, "下月初六宜迁居");
        QuestionDetailActivity detail = open(id, "下月初六宜迁居");
        assertTrue(StandIn.texts(detail).containsAll(java.util.Arrays.asList("搬家选哪天好？3001", "10金币", "待采纳", "玄机子")));

        detail.findViewById(R.id.cb_favorite).performClick();
        StandIn.waitFor(() -> "已收藏!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call("askquestion/myfavorites.html", "appuserId", "" + me, "askKind", "1").contains("搬家选哪天好？3001"));
        detail.findViewById(R.id.cb_favorite).performClick();
        StandIn.waitFor(() -> "取消收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(call("askquestion/myfavorites.html", "appuserId", "" + me, "askKind", "1").contains("搬家选哪天好？3001"));
    }

    /**
     * The question goes up with two picture paths joined by '#' and the reply with one; each
     * adapter must hold exactly its paths, in order.
     */
    @Test
    public void picturesOfTheQuestionAndItsRepliesShow() {
        int me = signIn("13900003011");
        int id = Integer.parseInt(call("askquestion/addquestion.html", "appuserId", "" + me, "queDes", "看看手相3011",
                "payPoint", "2", "smaskquestiontypeid", "1", "photoUrls", "q/hand1.jpg#q/hand2.jpg"));
        call("askquestion/replyask", "appuserId", "" + MASTER, "smAskQuestionId", "" + id, "replyDes", "纹路清晰", "imgUrl", "r/line.jpg");
        QuestionDetailActivity detail = open(id, "纹路清晰");
        // Child 0 of the reply list is the question's own row, which holds the question's picture
        // grid.
        RecyclerView asked = ((RecyclerView) detail.findViewById(R.id.rv_question_detail_reply_list)).getChildAt(0).findViewById(R.id.rv_question_photos);
        RecyclerView replied = row(detail, "纹路清晰").findViewById(R.id.rv_reply_photos);
        assertEquals(View.VISIBLE, asked.getVisibility());
        assertEquals(java.util.Arrays.asList("q/hand1.jpg", "q/hand2.jpg"), ((com.galbedex.sm.ui.adapter.PhotoAdapter) asked.getAdapter()).getData());
        assertEquals(java.util.Arrays.asList("r/line.jpg"), ((com.galbedex.sm.ui.adapter.PhotoAdapter) replied.getAdapter()).getData());
        // All three picture cells of the question (two pictures, one hidden slot) take the one height worked out from the row's width.
        StandIn.settle();
        assertEquals(3, asked.getChildCount());
        int height = asked.getChildAt(0).getLayoutParams().height;
        // A positive height shows the cells were sized after settle; cells 1 and 2 are then
        // compared with cell 0.
        assertTrue("cell height " + height, height > 0);
        for (int i = 1; i < 3; i++) assertEquals("cell " + i, height, asked.getChildAt(i).getLayoutParams().height);
    }

    /**
     * A second user answers the first user's question, then replies to that answer through its
     * row; the nested reply must show in the name-reply-name form and come back from the server
     * inside subAskReplyJsons.
     */
    @Test
    public void answerTheQuestionThenReplyToTheAnswer() {
        int asker = signIn("13900003002");
        int id = ask(asker, "工作要不要换？3002", 5);
        // Signing in again makes the answerer a different user from the asker.
        signIn("13900003003");
        QuestionDetailActivity detail = open(id, "工作要不要换？3002");
        // Opens the popup reply bar that send writes into.
        detail.findViewById(R.id.tv_reply_entry).performClick();
        send("明年春天再换更好");
        // Also waits for the refresh to end, so the row found next belongs to the reloaded list.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(detail).contains("明年春天再换更好") && !refreshing(detail)));
        // A never-true condition just waits out the given limit, giving the list time to settle
        // before its rows are touched.
        StandIn.waitFor(() -> false, 1500);

        // Tapping an answer row reopens the bar aimed at that answer, so the next send becomes a
        // sub-reply.
        row(detail, "明年春天再换更好").performClick();
        send("补充：留意三月");
        assertTrue(StandIn.waitFor(() -> StandIn.texts(detail).toString().contains(" 回复 ") && StandIn.texts(detail).toString().contains("：补充：留意三月")));
        String replies = call("askquestion/tarotreplys.html", "smAskQuestionId", "" + id, "page", "0");
        assertTrue(replies.contains("subAskReplyJsons") && replies.contains("补充：留意三月"));
    }

    /**
     * Adopting needs the confirm dialog's positive button; the master's balance must rise by
     * exactly the 10 gold reward, e.g. 50 before gives 60, and the adopt button then hides.
     */
    @Test
    public void adoptingAnAnswerGivesTheRewardToTheMaster() {
        int me = signIn("13900003004");
        int id = ask(me, "婚期怎么定？3004", 10);
        reply(MASTER, id, "农历八月最佳");
        // Read before the screen opens so the later check measures only the adoption.
        long before = gold(MASTER);
        QuestionDetailActivity detail = open(id, "农历八月最佳");
        row(detail, "农历八月最佳").findViewById(R.id.btn_reply_accept).performClick();
        Dialog confirm = QuesCalls.dialog();
        confirm.findViewById(R.id.baseproject_default_positive).performClick();
        assertTrue(StandIn.waitFor(() -> StandIn.texts(detail).contains("已采纳")));
        assertEquals(before + 10, gold(MASTER));
        assertEquals(View.GONE, row(detail, "农历八月最佳").findViewById(R.id.btn_reply_accept).getVisibility());
    }

    @Test
    public void afterAdoptingTheAskerRatesTheMaster() {
        int me = signIn("13900003005");
        int id = ask(me, "财运何时转好？3005", 5);
        reply(MASTER, id, "秋后转好");
        QuestionDetailActivity detail = open(id, "秋后转好");
        row(detail, "秋后转好").findViewById(R.id.btn_reply_accept).performClick();
        QuesCalls.dialog().findViewById(R.id.baseproject_default_positive).performClick();
        // The rating dialog comes only after the adoption returns, so the wait holds until the
        // latest dialog is one with a rating bar, not the confirm dialog.
        StandIn.waitFor(() -> QuesCalls.dialog().findViewById(R.id.rb_evaluate_level) != null);
        Dialog rate = QuesCalls.dialog();
        assertTrue(StandIn.texts(rate.getWindow().getDecorView()).contains("玄机子"));
        ((RatingBar) rate.findViewById(R.id.rb_evaluate_level)).setRating(4);
        ((EditText) rate.findViewById(R.id.et_evaluate_content)).setText("分析得很准");
        rate.findViewById(R.id.btn_evaluate_submit).performClick();
        StandIn.waitFor(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast()));
        String appraisals = call("askquestion/masterappraise", "questionId", "" + id);
        // The level sits inside an escaped JSON string in the answer, hence the backslashed quotes
        // around ma_level.
        assertTrue(appraisals, appraisals.contains("\\\"ma_level\\\":4") && appraisals.contains("分析得很准"));
    }

    /**
     * The asker holds 15 gold after posting the 5-gold question (the deposit test reads 15 when no
     * tip goes through); the first tip button moves 10, leaving 5 and giving the master 10.
     */
    @Test
    public void tippingAnAnswerMovesGold() {
        int me = signIn("13900003006");
        int id = ask(me, "考试能过吗？3006", 5);
        reply(MASTER, id, "稳过");
        long master = gold(MASTER);
        QuestionDetailActivity detail = open(id, "稳过");
        row(detail, "稳过").findViewById(R.id.btn_reply_reward).performClick();
        // Lets the tip dialog open before it is read as the latest dialog.
        StandIn.settle();
        Dialog tip = QuesCalls.dialog();
        tip.findViewById(R.id.reward_btn1).performClick();
        tip.findViewById(R.id.ok_btn).performClick();
        // The success text shows in a new dialog, so the latest dialog is looked up afresh on each
        // check.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(QuesCalls.dialog().getWindow().getDecorView()).contains("成功打赏“玄机子”大师！")));
        assertEquals(5, gold(me));
        assertEquals(master + 10, gold(MASTER));
    }

    /**
     * The second tip button asks more than the 15 gold left, so the app toasts, starts the deposit
     * action and the balance stays at 15.
     */
    @Test
    public void tippingMoreThanTheBalanceAsksForADeposit() {
        int me = signIn("13900003007");
        int id = ask(me, "出行顺利吗？3007", 5);
        reply(MASTER, id, "一路顺风");
        QuestionDetailActivity detail = open(id, "一路顺风");
        row(detail, "一路顺风").findViewById(R.id.btn_reply_reward).performClick();
        StandIn.settle();
        Dialog tip = QuesCalls.dialog();
        tip.findViewById(R.id.reward_btn2).performClick();
        tip.findViewById(R.id.ok_btn).performClick();
        // Peeking leaves the queued start in place for getNextStartedActivity below.
        StandIn.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("余额不足,请充值后再打赏", ShadowToast.getTextOfLatestToast());
        assertEquals("com.galbedex.sm.ACTION_DEPOSIT", shadowOf(detail).getNextStartedActivity().getAction());
        assertEquals(15, gold(me));
    }

    @Test
    public void praisingAnAnswerCountsOncePerReader() {
        int asker = signIn("13900003008");
        int id = ask(asker, "名字好不好？3008", 5);
        reply(MASTER, id, "字义吉祥");
        // A second user reads the question, so the adopt button must be hidden for them.
        signIn("13900003009");
        QuestionDetailActivity detail = open(id, "字义吉祥");
        // only the asker may adopt an answer
        assertEquals(View.GONE, row(detail, "字义吉祥").findViewById(R.id.btn_reply_accept).getVisibility());
        // The first praise sets the row's count to 1; the row is looked up again after settle in
        // case the list rebound it.
        row(detail, "字义吉祥").findViewById(R.id.tv_reply_praise).performClick();
        StandIn.settle();
        assertEquals("1", ((android.widget.TextView) row(detail, "字义吉祥").findViewById(R.id.tv_reply_praise)).getText().toString());
        row(detail, "字义吉祥").findViewById(R.id.tv_reply_praise).performClick();
        // A second praise by the same reader is refused with this toast.
        StandIn.waitFor(() -> "已经称赞过".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经称赞过", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The screen is opened with a content extra naming the twelfth reply, as a search result
     * would; the adapter must end up holding all 12 replies with none twice.
     */
    @Test
    public void aReplyFoundBySearchIsLoadedFromALaterPage() {
        int me = signIn("13900003010");
        int id = ask(me, "很多回答的问题3010", 2);
        for (int i = 1; i <= 12; i++) reply(MASTER, id, "第" + i + "条回答");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class)
                .putExtra(QuestionDetailActivity.EXTRA_QUESTION_ID, id).putExtra("content", "第12条回答");
        QuestionDetailActivity detail = StandIn.start(QuestionDetailActivity.class, intent);
        com.galbedex.sm.ui.adapter.ReplyAdapter replies = (com.galbedex.sm.ui.adapter.ReplyAdapter)
                ((RecyclerView) detail.findViewById(R.id.rv_question_detail_reply_list)).getAdapter();
        // replies is read once, right after start; if the adapter was not attached then, the wait
        // fails instead of throwing.
        assertTrue(StandIn.waitFor(() -> replies != null && replies.getData().size() == 12));
        StandIn.settle();
        java.util.Set<String> texts = new java.util.HashSet<>();
        for (com.galbedex.baseproject.dao.entity.SmAskReplyJson r : replies.getData()) texts.add(r.getReplyDes());
        // With the size of 12 checked above, 12 distinct texts mean no reply was loaded twice and
        // none was missed.
        assertEquals(12, texts.size());
    }
}
