/*
 * Walks the information pages against the server: finding an article on the self-test tab, liking
 * and favouring it, commenting with a picture, replying and praising, keeping a draft and sending
 * it later, and paging comments. Screens are reached through taps, and each started activity is
 * picked up with StandIn.follow. The reply screen finishes with result code 22, and send hands
 * that result back to the detail so it reloads its comments. Server state is read directly with
 * ask and article, so on-screen changes are matched against what the server holds.
 */
package com.galbedex.sm.ui.views.information;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.home.MainTestFragment;
import com.galbedex.sm.ui.views.myinfo.MyNewDraftBoxActivity;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.galbedex.sm.ui.views.information.InfoSteps.ask;
import static com.galbedex.sm.ui.views.information.InfoSteps.byText;
import static com.galbedex.sm.ui.views.information.InfoSteps.openArticle;
import static com.galbedex.sm.ui.views.information.InfoSteps.returnResult;
import static com.galbedex.sm.ui.views.information.InfoSteps.shows;
import static com.galbedex.sm.ui.views.information.InfoSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-INFO-LIST, J-INFO-DETAIL, J-INFO-COMMENT: headlines, an article with likes and favourites, comments and replies. */
@RunWith(RobolectricTestRunner.class)
public class InfoNewsTest {

    /**
     * Reads one article as the given user sees it, so per-user flags such as isCz and
     * isMyFavorites belong to that user.
     */
    private static SmAskQuestionJson article(int id, int userId) {
        return GsonSingleton.getInstance().fromJson(ask("askquestion/tarotindex.html", "appuserId", "" + userId,
                "smAskQuestionId", "" + id), SmAskQuestionJson.class);
    }

    /** The comment row (a child of the reply list) that shows {@code text}. */
    private static View commentRow(Activity detail, String text) {
        // Climbs from the text to the view whose parent is a RecyclerView, which is the comment
        // row. The result is null when the text is not shown, which lets the method be polled.
        View v = byText(detail, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Writes and sends on the reply screen, then hands its result back to the detail, which reloads. */
    private static void send(Activity detail, QuesAndInformationReplyActivity reply, String text) {
        ((EditText) reply.findViewById(R.id.et_reply)).setText(text);
        reply.findViewById(R.id.btn_reply).performClick();
        // Sending is done once the reply screen is finishing. It must have set result code 22,
        // which returnResult then delivers to the detail.
        StandIn.waitFor(reply::isFinishing);
        assertEquals(22, shadowOf(reply).getResultCode());
        returnResult(detail, reply);
        StandIn.waitFor(() -> StandIn.texts(detail).toString().contains(text));
    }

    @Test
    public void headlinesOpenTheArticle() {
        StandIn.signIn("13955502001");
        MainFragmentActivity main = StandIn.start(MainFragmentActivity.class);
        main.findViewById(R.id.radioGroup_self).performClick();
        StandIn.settle();
        View tab = null;
        // The self-test tab's view is found by fragment type; if no MainTestFragment is attached,
        // tab stays null and the next lookup throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainTestFragment) {
                tab = f.getView();
            }
        }
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        // Scrolls 200 pixels at a time, at most 20 times, until the headline row is bound, since
        // rows far down the list are not created before scrolling.
        for (int i = 0; i < 20 && byText(list, "本周十二星座运势速览") == null; i++) {
            list.scrollBy(0, 200);
            StandIn.settle();
        }
        assertNotNull(byText(list, "星座"));
        tap(byText(list, "本周十二星座运势速览"));
        Activity detail = StandIn.follow(main);
        StandIn.waitFor(() -> shows(detail, "本周十二星座运势速览"));
        assertEquals("星座详情", ((TextView) detail.findViewById(R.id.tv_topbar_title)).getText().toString());
    }

    @Test
    public void likeAndFavouriteAnArticle() {
        int me = StandIn.signIn("13955502002").getUserId();
        // The like count is read from the server before the tap. Example: 7 before means the label
        // must read (8) and the server must hold 8.
        int likes = article(1, me).getCzCount();
        InformationDetailActivity detail = openArticle(1);
        tap(detail.findViewById(R.id.ll_up_vote));
        assertEquals("赞成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("(" + (likes + 1) + ")", ((TextView) detail.findViewById(R.id.tv_up_vote)).getText().toString());
        // A second like is refused on the spot.
        tap(detail.findViewById(R.id.ll_up_vote));
        assertEquals("您已赞过!", ShadowToast.getTextOfLatestToast());
        // The second tap leaves the server count at one above the start, and isCz is 1 for this
        // user.
        assertEquals(likes + 1, (int) article(1, me).getCzCount());
        assertEquals(1, (int) article(1, me).getIsCz());

        CheckBox favourite = detail.findViewById(R.id.cb_favorite);
        // Each click toggles the favourite; the checked state is waited for rather than read at
        // once.
        favourite.performClick();
        StandIn.waitFor(favourite::isChecked);
        assertEquals("已收藏!", ShadowToast.getTextOfLatestToast());
        // The favourites list for askKind 2 must now hold article 1. The trailing comma keeps id 1
        // from matching ids such as 10 or 12.
        assertTrue(ask("askquestion/myfavorites.html", "appuserId", "" + me, "askKind", "2", "page", "0").contains("\"smAskQuestionId\":1,"));
        favourite.performClick();
        StandIn.waitFor(() -> !favourite.isChecked());
        assertEquals("删除收藏成功!", ShadowToast.getTextOfLatestToast());
        // After the second click the server flag for this user is back to 0.
        assertEquals(0, article(1, me).getIsMyFavorites());

        // 转发 opens the share panel.
        tap(detail.findViewById(R.id.ll_forwarded));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void commentWithAPictureThenReplyAndPraise() throws Exception {
        UserSystem user = StandIn.signIn("13955502003");
        String name = user.getUserName();
        int me = user.getUserId();
        InformationDetailActivity detail = openArticle(3);
        // The comment button opens the reply screen for a top-level comment on article 3.
        tap(detail.findViewById(R.id.ll_commented));
        QuesAndInformationReplyActivity reply = (QuesAndInformationReplyActivity) StandIn.follow(detail);
        // A picture from the gallery.
        tap(reply.findViewById(R.id.ib_img_picker));
        // Item 0 of the picker dialog is the gallery choice. The permission grant that follows
        // lets the picker be started.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StandIn.answerPermissions(reply, true);
        // An 8 by 8 PNG is written to the cache so the returned URI points at a real image file.
        File picture = new File(reply.getCacheDir(), "comment.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick;
        // Skips other activities started for result until the content picker request, which is the
        // one answered.
        do {
            pick = shadowOf(reply).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        shadowOf(reply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // One entry in the picture grid means the picked file was accepted before sending.
        StandIn.waitFor(() -> ((GridView) reply.findViewById(R.id.gv_img_picker)).getAdapter().getCount() == 1);
        send(detail, reply, "带图的评论");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        View row = commentRow(detail, "带图的评论");
        // The comment row's own grid must show the one uploaded picture.
        assertEquals(1, ((GridView) row.findViewById(R.id.gv_imgs)).getAdapter().getCount());

        // A reply to the comment shows under it.
        tap(row.findViewById(R.id.btn_reply));
        QuesAndInformationReplyActivity subReply = (QuesAndInformationReplyActivity) StandIn.follow(detail);
        // A reply opened from a row names the commenter in its title; here that is the signed-in
        // user's own name.
        assertEquals("回复 \"" + name + "\"", ((TextView) subReply.findViewById(R.id.tv_topbar_title)).getText().toString());
        send(detail, subReply, "楼中的回复");
        StandIn.waitFor(() -> StandIn.texts(commentRow(detail, "带图的评论")).toString().contains("楼中的回复"));
        // The reply shows inside the comment's row, and that row's reply counter must read 回复 1.
        assertTrue(StandIn.texts(commentRow(detail, "带图的评论")).contains("回复 1"));

        // The commenter's picture opens the commenter's page.
        tap(commentRow(detail, "带图的评论").findViewById(R.id.sriv_avatar));
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the commenter's id as otherUserId; a missing extra would read
        // as 0 and fail.
        assertEquals(me, profile.getIntExtra("otherUserId", 0));

        // Praising one's own comment is refused; another reader's praise counts.
        tap(commentRow(detail, "带图的评论").findViewById(R.id.btn_up_vote));
        // Praising one's own comment must end in the refusal toast.
        assertEquals("不能称赞自己!", ShadowToast.getTextOfLatestToast());
        // A second user signs in and opens the same article in a new detail, where the praise
        // button must change to 已赞 1.
        StandIn.signIn("13955502004");
        InformationDetailActivity other = openArticle(3);
        StandIn.waitFor(() -> commentRow(other, "带图的评论") != null);
        tap(commentRow(other, "带图的评论").findViewById(R.id.btn_up_vote));
        StandIn.waitFor(() -> ((Button) commentRow(other, "带图的评论").findViewById(R.id.btn_up_vote)).getText().toString().equals("已赞 1"));
    }

    @Test
    public void aDraftIsKeptAndSentLater() throws Exception {
        int me = StandIn.signIn("13955502005").getUserId();
        InformationDetailActivity detail = openArticle(2);
        tap(detail.findViewById(R.id.ll_commented));
        QuesAndInformationReplyActivity reply = (QuesAndInformationReplyActivity) StandIn.follow(detail);
        tap(reply.findViewById(R.id.btn_reply));
        // An empty reply is refused with a toast, and the screen stays open for the text set next.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_reply)).setText("留到以后再发的评论");
        // Back with unsent text offers a choice, and picking item 0 must close the screen.
        reply.onBackPressed();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0); // 保存草稿
        assertTrue(reply.isFinishing());

        // The draft box lists the saved text, and tapping it reopens the reply screen with the
        // text filled in.
        MyNewDraftBoxActivity drafts = StandIn.start(MyNewDraftBoxActivity.class);
        StandIn.waitFor(() -> shows(drafts, "留到以后再发的评论"));
        tap(drafts, "留到以后再发的评论");
        QuesAndInformationReplyActivity again = (QuesAndInformationReplyActivity) StandIn.follow(drafts);
        assertEquals("留到以后再发的评论", ((EditText) again.findViewById(R.id.et_reply)).getText().toString());
        tap(again.findViewById(R.id.btn_reply));
        StandIn.waitFor(again::isFinishing);
        // The sent draft must be in article 2's replies on the server and gone from the local
        // draft table, so it is neither lost nor kept twice.
        assertTrue(ask("askquestion/tarotreplys.html", "appuserId", "" + me, "smAskQuestionId", "2", "page", "0").contains("留到以后再发的评论"));
        assertTrue(com.galbedex.baseproject.SmApplication.getHelper().getReplyTempBeanDao().queryForEq("content", "留到以后再发的评论").isEmpty());
    }

    @Test
    public void moreCommentsBringTheNextPage() {
        int me = StandIn.signIn("13955502006").getUserId();
        // Eleven comments are posted straight to the server so article 1 holds more than one page
        // of them.
        for (int i = 1; i <= 11; i++) {
            ask("askquestion/replyask", "appuserId", "" + me, "smAskQuestionId", "1", "replyDes", "第" + i + "条评论", "parentsId", "0", "toappuser", "0");
        }
        int comments = article(1, me).getAnswercount();
        InformationDetailActivity detail = openArticle(1);
        RecyclerView list = detail.findViewById(R.id.rv_information_detail_reply_list);
        // The list must hold one plus a first page of 10 plus one items, so only ten comments are
        // loaded at first.
        assertEquals(1 + 10 + 1, list.getAdapter().getItemCount());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StandIn.settle();
        // Tapping the footer text loads more. Afterwards the count is the full comment total plus
        // the same two rows; for example, 25 comments give 27 items.
        tap(byText(list, "加载完成"));
        StandIn.waitFor(() -> list.getAdapter().getItemCount() > 12);
        assertEquals(1 + comments + 1, list.getAdapter().getItemCount());
    }
}
