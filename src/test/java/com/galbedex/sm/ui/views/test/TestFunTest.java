/*
 * Robolectric tests of the fun, psychological and tarot test details, the sign-fortune picker and
 * the fun-test list. The recommended helper signs in (null means a guest), taps a titled row in
 * tab 0 and waits for the detail list to fill. The tests then click through answers, pictures,
 * cards, favourites and replies, checking on-screen text and the intents started. Server state is
 * seeded with StandIn.call and read back through DETAIL. Replies are seeded for test 11, because
 * reply rows are found by their text.
 */
package com.galbedex.sm.ui.views.test;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.util.twowaygridview.TwoWayGridView;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.information.QuesAndInformationReplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fun, psychological and tarot tests and the sign fortunes: J-TEST-FUN-DETAIL, J-TEST-FORTUNE-SIGN,
 * J-TEST-FUN-MORE.
 */
@RunWith(RobolectricTestRunner.class)
public class TestFunTest {
    /**
     * Posting appuserId and smAskQuestionId here returns the test's data, which includes the
     * user's isMyFavorites flag.
     */
    private static final String DETAIL = "http://test.app-server.example:9183/sm/askquestion/tarotindex.html";

    /** Opens a recommended test of tab 0 by its title. */
    private static Activity recommended(String phone, String title) {
        TestScreens.signIn(phone);
        Activity main = StandIn.start(MainFragmentActivity.class);
        TestScreens.child(TestScreens.selfTab(main), title).performClick();
        Activity detail = StandIn.follow(main);
        // The wait ends once the laid-out list shows more than three texts, so callers can find
        // question, picture and card views by id.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(TestScreens.tall(detail.findViewById(R.id.tarot_rv))).size() > 3));
        return detail;
    }

    /** J-TEST-FUN-DETAIL: answer the psychological test and see its result; favourite it and reply. */
    @Test
    public void mentalTestAnswersGiveTheResult() {
        // A reply from user 101 to test 11 is stored before the screen opens, so the detail lists
        // a row containing 测得很准.
        StandIn.call("askquestion/replyask", "appuserId", "101", "smAskQuestionId", "11", "replyDes", "测得很准");
        Activity detail = recommended("13977400001", "心理测试：你是哪种性格");
        assertEquals("心理测试：你是哪种性格", ((TextView) detail.findViewById(R.id.tv_topbar_title)).getText().toString());
        RecyclerView body = detail.findViewById(R.id.tarot_rv);
        // Option 1 is the second radio button. Each call first waits for its question text to
        // appear.
        answer(body, "周末你更愿意怎么度过？", 1);
        answer(body, "遇到难题时你通常会？", 1);
        TextView result = detail.findViewById(R.id.tv_exam_result_content);
        // The result appears only after both questions are answered.
        assertTrue(StandIn.waitFor(() -> result.isShown()));
        assertEquals("你是沉稳内敛的思考型，做事细致，值得信赖。", result.getText().toString());
        // The seeded reply's row carries its own reply checkbox labelled 回复.
        assertEquals("回复", ((CheckBox) TestScreens.child(body, "测得很准").findViewById(R.id.cb_reply)).getText().toString());

        CheckBox favourite = detail.findViewById(R.id.cb_favorite);
        favourite.performClick();
        // The check state is awaited rather than read at once, and the server is then asked
        // whether the favourite was stored.
        assertTrue(StandIn.waitFor(() -> favourite.isChecked()));
        assertEquals("已收藏!", ShadowToast.getTextOfLatestToast());
        int me = UserSessionManager.getInstance().getUserSystem().getUserId();
        assertTrue(TestScreens.fetch(DETAIL, "appuserId", "" + me, "smAskQuestionId", "11").contains("\"isMyFavorites\":1"));
        // A second tap on the same checkbox removes the favourite, and the toast reports the
        // removal.
        favourite.performClick();
        assertTrue(StandIn.waitFor(() -> !favourite.isChecked()));
        assertEquals("删除收藏成功!", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.btn_reply).performClick();
        Intent reply = shadowOf(detail).getNextStartedActivity();
        assertEquals(QuesAndInformationReplyActivity.class.getName(), reply.getComponent().getClassName());
        // The reply screen receives the same id, 11, as stId.
        assertEquals(11, reply.getIntExtra("stId", 0));
    }

    /** A guest's like on a reply sends them to log in. */
    @Test
    public void guestLikeAsksToLogIn() {
        StandIn.call("askquestion/replyask", "appuserId", "101", "smAskQuestionId", "11", "replyDes", "测得很准");
        Activity detail = recommended(null, "心理测试：你是哪种性格");
        RecyclerView body = detail.findViewById(R.id.tarot_rv);
        // A guest tapping like on the seeded reply is sent to the implicit login action rather
        // than liking.
        TestScreens.child(body, "测得很准").findViewById(R.id.cb_praise).performClick();
        assertEquals("com.galbedex.sm.LoginActivity", shadowOf(detail).getNextStartedActivity().getAction());
    }

    private static void answer(RecyclerView body, String topic, int option) {
        // tall is applied on every poll, so newly added rows get laid out before the topic is
        // searched for.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(TestScreens.tall(body)).contains(topic)));
        RadioGroup options = body.findViewById(R.id.rg_topic_option);
        // option is a child index within the radio group. settle lets the click's effects run
        // before the next question is awaited.
        options.getChildAt(option).performClick();
        StandIn.settle();
    }

    /** A picture test: the picked picture's meaning is shown. */
    @Test
    public void funTestPickShowsItsMeaning() {
        Activity detail = recommended("13977400002", "趣味测试：你的前世是什么");
        RecyclerView body = TestScreens.tall(detail.findViewById(R.id.tarot_rv));
        // The nested picture list is laid out tall as well, so all four items have view holders.
        RecyclerView pictures = TestScreens.tall(body.findViewById(R.id.ll_tarot_new_rv));
        assertEquals(4, pictures.getAdapter().getItemCount());
        // Position 2 is the third picture, and its meaning is checked after settle.
        TestScreens.item(pictures, 2).performClick();
        StandIn.settle();
        assertTrue(body.findViewById(R.id.ll_tarot_result).isShown());
        assertEquals("你的前世是一位远行的商人，乐观又勇敢。", ((TextView) body.findViewById(R.id.tv_tarot_des)).getText().toString());
    }

    /** A tarot test: the card turned over is read out. */
    @Test
    public void tarotTestTurnsTheCard() {
        Activity detail = recommended("13977400002", "塔罗：近期感情走向");
        RecyclerView body = TestScreens.tall(detail.findViewById(R.id.tarot_rv));
        body.findViewById(R.id.rtiv_second).performClick();
        // tall is applied on each poll, so the result block is laid out before isShown is checked.
        assertTrue(StandIn.waitFor(() -> TestScreens.tall(body).findViewById(R.id.ll_tarot_result).isShown()));
        String shown = String.valueOf(StandIn.texts(body.findViewById(R.id.ll_tarot_result)));
        assertTrue(shown, shown.contains("魔术师（正位）") && shown.contains("创造力、行动、掌控"));
    }

    /** J-TEST-FORTUNE-SIGN (no caller passes kind 7/8): the 12-sign picker switches the fortune shown. */
    @Test
    public void signFortuneFollowsThePicker() {
        TestScreens.signIn("13977400003");
        // The detail is started directly with kind 7, time type 1 and fortune type 3. Its title is
        // expected to become 属虎今日运势.
        Intent zodiac = new Intent(RuntimeEnvironment.getApplication(), FunTestDetailActivity.class).putExtra("kind", 7)
                .putExtra("fortuneTimeType", 1).putExtra("fortuneType", 3);
        Activity detail = StandIn.start(FunTestDetailActivity.class, zodiac);
        TextView title = detail.findViewById(R.id.tv_topbar_title);
        assertTrue(StandIn.waitFor(() -> "属虎今日运势".equals(title.getText().toString())));
        TwoWayGridView picker = detail.findViewById(R.id.twgv_starsign_or_zodiac);
        // The picker offers 12 entries. Tapping position 0 switches the title to 属鼠今日运势.
        assertEquals(12, picker.getAdapter().getCount());
        picker.performItemClick(null, 0, 0);
        assertTrue(StandIn.waitFor(() -> "属鼠今日运势".equals(title.getText().toString())));

        // With kind 8, time type 2 and type 1, the screen shows 白羊座本周运势, and its body must hold no
        // 属 text from the animal signs.
        Intent starSign = new Intent(RuntimeEnvironment.getApplication(), FunTestDetailActivity.class).putExtra("kind", 8)
                .putExtra("fortuneTimeType", 2).putExtra("fortuneType", 1);
        Activity week = StandIn.start(FunTestDetailActivity.class, starSign);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(week).contains("白羊座本周运势")));
        String body = String.valueOf(StandIn.texts(TestScreens.tall(week.findViewById(R.id.tarot_rv))));
        assertFalse(body, body.contains("属"));
    }

    /** J-TEST-FUN-MORE: "更多测试" lists the fun tests, and one opens its detail. */
    @Test
    public void moreFunTestsOpenTheirDetail() {
        TestScreens.signIn("13977400004");
        Activity main = StandIn.start(MainFragmentActivity.class);
        // child returns the first self-tab row containing 更多测试, and the tap goes to
        // recommended_test02_layout inside that row.
        TestScreens.child(TestScreens.selfTab(main), "更多测试").findViewById(R.id.recommended_test02_layout).performClick();
        Activity more = StandIn.follow(main);
        assertEquals(FunTestMoreActivity.class, more.getClass());
        RecyclerView list = more.findViewById(R.id.rv_fun_test_list);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(TestScreens.tall(list)).contains("塔罗：近期感情走向")));
        // The list was laid out tall during the wait, so its texts are read here without laying it
        // out again.
        String shown = String.valueOf(StandIn.texts(list));
        assertTrue(shown, shown.contains("趣味测试：你的前世是什么") && shown.contains("心理测试：你是哪种性格"));
        TestScreens.child(list, "塔罗：近期感情走向").performClick();
        Intent open = shadowOf(more).getNextStartedActivity();
        // The -1 defaults make a missing extra fail. Tapping the tarot entry must pass 10 both as
        // kind and as stId.
        assertEquals(10, open.getIntExtra("kind", -1));
        assertEquals(10, open.getIntExtra("stId", -1));
    }
}
