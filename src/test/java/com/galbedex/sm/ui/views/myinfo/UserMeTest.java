/*
 * Checks the Me tab for an ordinary user and for a master account. For the user, it sets up a
 * reply and a friend request from another account and checks the profile texts and the unread dot.
 * It then taps each entry in turn and matches the screen it opens. For the master, it checks the
 * income and service sections, changes the online status through a dialog and the server, and
 * opens the evaluation list. It then signs a normal user back in on the same tab to confirm that
 * the normal layout returns.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.home.OtherSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.galbedex.sm.ui.views.myinfo.UserSteps.*;
import static org.junit.Assert.*;

/** J-ME-HOME, J-MASTER-ONLINE, J-MASTER-EVALUATIONS: the Me tab for a user and for a master. */
@RunWith(RobolectricTestRunner.class)
public class UserMeTest {

    @Test
    public void meTabShowsUserUnreadDotAndOpensEachEntry() {
        UserSystem me = StandIn.signIn("13955501001");
        UserSystem fan = StandIn.signIn("13955501002");
        String qid = call("askquestion/addquestion.html", "appuserId", "" + me.getUserId(), "queDes", "明年运势如何").trim();
        call("askquestion/replyask", "appuserId", "" + fan.getUserId(), "smAskQuestionId", qid, "replyDes", "明年平顺");
        // The reply and the friend request from the second account give the original user unread
        // items, which the red dot then shows.
        call("and_clt_books.html?doAction=makeFriend", "uid", "" + fan.getUserId(), "aid", "" + me.getUserId());
        StandIn.signIn("13955501001");
        MainFragmentActivity main = meTab();
        List<String> texts = StandIn.texts(main.findViewById(R.id.srl_my_info));
        assertTrue(texts.toString(), texts.containsAll(List.of(me.getUserName(), "Lv1", "20", "我的主页", "我的提问", "我的回复", "我的草稿本", "其他设置")));
        // A normal user's list leaves out the favourites row; the master test expects it to be
        // present.
        assertFalse(texts.contains("我的收藏"));
        assertTrue("unread dot", main.findViewById(R.id.fragment_tixing_iv).isShown());

        // Pairs each entry's visible label with the activity class it must open.
        Object[][] routes = {{"我的主页", UserInfoActivity.class}, {"我的回复", MyReplyActivity.class}, {"我的草稿本", MyNewDraftBoxActivity.class},
                {"其他设置", OtherSettingsActivity.class}, {"收藏", MyFavoriteActivity.class}, {"关注", FollowAndFansActivity.class},
                {"消息", MyMessageActivity.class}};
        for (Object[] route : routes) {
            tap(main.findViewById(R.id.srl_my_info), (String) route[0]);
            Activity opened = next(main);
            // A tap that opens nothing yields null, and the assertion message names the label that
            // failed.
            assertEquals((String) route[0], route[1], opened == null ? null : opened.getClass());
        }
    }

    @Test
    public void masterSeesIncomeSplitSetsOnlineStatusAndReadsEvaluations() {
        UserSystem asker = StandIn.signIn("13955501003");
        String qid = call("askquestion/addquestion.html", "appuserId", "" + asker.getUserId(), "queDes", "我的事业运如何", "payPoint", "0");
        // The appraisal is written for master uid 102, the account the next sign-in uses, as the
        // `serverUser(102)` checks show.
        call("askquestion/addmasterappraise", "qid", qid.trim(), "masterUid", "102", "level", "5", "content", "大师讲得很准");
        StandIn.signIn("13800000102");
        MainFragmentActivity main = meTab();
        String texts = StandIn.texts(main.findViewById(R.id.srl_my_info)).toString();
        assertTrue(texts, texts.contains("亲测收入") && texts.contains("普通收入") && texts.contains("我的服务") && texts.contains("我的收藏"));

        main.findViewById(R.id.btn_online).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rb_away).performClick();
        dialog.findViewById(R.id.btn_online_ok).performClick();
        // The wait's result is ignored; the assertion that follows carries the check that the away
        // choice is stored as online 2.
        StandIn.waitFor(() -> serverUser(102).getOnline() == 2);
        assertEquals(2, serverUser(102).getOnline());
        assertTrue(StandIn.waitFor(() -> "离开".equals(((TextView) main.findViewById(R.id.btn_online_text)).getText().toString())));

        main.findViewById(R.id.btn_my_info_assess).performClick();
        EvaluationActivity evaluations = next(main);
        assertTrue(StandIn.texts(evaluations).toString(), shows(evaluations, "大师讲得很准"));

        // The asker above, a normal user, signing in after the master (the tab still there) gets the normal look back.
        StandIn.signIn("13955501003");
        TextView assess = main.findViewById(R.id.btn_my_info_assess);
        StandIn.waitFor(() -> "收藏".equals(assess.getText().toString()));
        assertEquals("收藏", assess.getText().toString());
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.normal_gold_layout).getVisibility());
        assertEquals(android.view.View.GONE, main.findViewById(R.id.myinfo_master_gold_layout).getVisibility());
        // Sets master 102's online field back to 0 after the test changed it to 2.
        call("appuser/saveuser", "userId", "102", "online", "0");
    }
}
