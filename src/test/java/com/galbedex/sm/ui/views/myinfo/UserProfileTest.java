/*
 * Robolectric tests that drive the profile screens through their views and check the results both
 * on screen and on the server. Each test signs in one or more users through StandIn, and the app
 * then acts as the last one signed in. It opens a screen from the Me tab or directly with a
 * profile intent, and taps views by their shown text through UserSteps. Server state is set up or
 * read back with plain calls, and serverUser parses a user from the server's JSON.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.widget.EditText;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galbedex.sm.ui.views.myinfo.UserSteps.*;
import static org.junit.Assert.*;

/** J-PROFILE-VIEW, J-FOLLOW, J-FOLLOW-LISTS, J-TIP-USER, J-MASTER-PROFILE-EDIT. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    /**
     * As a field rule, this starts the clock thread before each test method and stops it after, so
     * the waits and settles below can advance time.
     */
    @org.junit.Rule
    public final org.junit.rules.TestRule clock = flowingClock();

    @Test
    public void ownPageFromMenuShowsTabsAndMasterPageShowsServices() {
        UserSystem me = StandIn.signIn("13955502001");
        MainFragmentActivity main = meTab();
        // tap finds the view reading 我的主页, climbs to its clickable parent and settles the looper,
        // so next() can then find the started activity.
        tap(main.findViewById(R.id.srl_my_info), "我的主页");
        // next() takes the intent main started last and launches it. The target type comes from
        // this assignment, so a different activity fails here with a ClassCastException.
        UserInfoActivity page = next(main);
        for (String text : new String[]{me.getUserName(), "提问回复", "未采纳", "已采纳", "资讯回复"}) {
            assertTrue(text + " in " + StandIn.texts(page), shows(page, text));
        }
        // An ordinary user's own page keeps the master's bottom bar hidden, unlike master 102
        // below.
        assertFalse(page.findViewById(R.id.master_buttom_layout).isShown());

        // the master's one reply, under an article, counts as an information reply
        call("askquestion/replyask", "appuserId", "102", "smAskQuestionId", "2", "replyDes", "阔叶绿植聚气", "parentsId", "0", "toappuser", "0");
        UserInfoActivity master = StandIn.start(UserInfoActivity.class, profile(102));
        // Waits until the master's service has loaded, since the name and counts are asserted only
        // once.
        StandIn.waitFor(() -> shows(master, "紫微命盘"));
        assertTrue(StandIn.texts(master).toString(), shows(master, "紫微居士") && shows(master, "紫微命盘"));
        assertTrue(StandIn.texts(master).toString(), shows(master, "提问回复(0)") && shows(master, "资讯回复(1)"));
        assertTrue(master.findViewById(R.id.master_buttom_layout).isShown());
    }

    @Test
    public void followAndUnfollowFromProfile() {
        // Signed in first, so the second sign-in makes me the user who follows.
        UserSystem other = StandIn.signIn("13955502003");
        UserSystem me = StandIn.signIn("13955502002");
        UserInfoActivity page = StandIn.start(UserInfoActivity.class, profile(other.getUserId()));
        StandIn.waitFor(() -> shows(page, "关注+"));
        tap(page.findViewById(R.id.user_info_content), "关注+");
        assertTrue(StandIn.waitFor(() -> shows(page, "已关注")));
        assertTrue(shows(page, "粉丝数：1"));
        // The list sits inside content as a JSON string, so its quotes arrive escaped. The match
        // is therefore \"userId\":<my id>, backslashes included.
        assertTrue(call("appuser/fans", "userId", "" + other.getUserId()).contains("\\\"userId\\\":" + me.getUserId()));
        // no message that 我的消息 could not open
        assertTrue(call("appuser/msglist", "userId", "" + other.getUserId()).contains("\"content\":\"[]\""));

        tap(page.findViewById(R.id.user_info_content), "已关注");
        assertTrue(StandIn.waitFor(() -> shows(page, "关注+")));
        assertFalse(call("appuser/fans", "userId", "" + other.getUserId()).contains("\\\"userId\\\":" + me.getUserId()));
    }

    @Test
    public void followListsShowBothSidesAndUnfollow() {
        UserSystem friend = StandIn.signIn("13955502005");
        UserSystem fan = StandIn.signIn("13955502017");
        UserSystem me = StandIn.signIn("13955502004");
        // me follows friend and friend follows me back, while fan only follows me. So friend
        // appears on the follow list, and fan only on the fans list.
        call("and_clt_books.html?doAction=makeFriend", "uid", "" + me.getUserId(), "aid", "" + friend.getUserId());
        call("and_clt_books.html?doAction=makeFriend", "uid", "" + friend.getUserId(), "aid", "" + me.getUserId());
        call("and_clt_books.html?doAction=makeFriend", "uid", "" + fan.getUserId(), "aid", "" + me.getUserId());
        MainFragmentActivity main = meTab();
        main.findViewById(R.id.btn_my_info_follow).performClick();
        FollowAndFansActivity lists = next(main);
        StandIn.waitFor(() -> shows(lists, "取消关注"));
        assertTrue(StandIn.texts(lists).toString(), shows(lists, friend.getUserName()) && shows(lists, "取消关注"));
        // Reduces the friends response to the text of its content string. For {"content":"[]"} the
        // group yields [], the value checked after unfollowing.
        java.util.function.Supplier<String> friends = () -> call("appuser/friends", "userId", "" + me.getUserId()).replaceAll(".*\"content\":\"(.*)\".*", "$1");

        // find() walks the pager depth-first and taps the first visible 取消关注, which is the
        // friend's row.
        tap(lists.findViewById(R.id.follow_fans_pager), "取消关注");
        assertTrue(StandIn.texts(dialog()).containsAll(java.util.Arrays.asList("确定不再关注此人吗？", "取消")));
        tap(dialog(), lists.getString(R.string.yes));
        // me followed only friend, so after unfollowing, the content is an empty list.
        assertTrue(StandIn.waitFor(() -> "[]".equals(friends.get())));
        assertEquals("取消关注成功!", ShadowToast.getTextOfLatestToast());

        // a fan is followed back from the other list
        StandIn.waitFor(() -> shows(lists, "+ 关注"));
        tap(lists.findViewById(R.id.follow_fans_pager), "+ 关注");
        assertTrue(StandIn.texts(dialog()).containsAll(java.util.Arrays.asList("确定关注此人吗？", "取消")));
        tap(dialog(), lists.getString(R.string.yes));
        assertTrue(StandIn.waitFor(() -> friends.get().contains(fan.getUserName())));
    }

    @Test
    public void tipMasterMovesGoldButNotToOneself() {
        UserSystem me = StandIn.signIn("13955502006");
        long masterGold = serverUser(101).getUserPoints();
        UserInfoActivity page = StandIn.start(UserInfoActivity.class, profile(101));
        StandIn.waitFor(() -> shows(page, "玄机子"));
        page.findViewById(R.id.master_reward_btn).performClick();
        dialog().findViewById(R.id.reward_btn1).performClick();
        dialog().findViewById(R.id.ok_btn).performClick();
        // Together with the next check, this shows that the first amount button moves 10 gold: me
        // ends at 10 and master 101 gains 10.
        assertTrue(StandIn.waitFor(() -> serverUser(me.getUserId()).getUserPoints() == 10));
        assertEquals(masterGold + 10, serverUser(101).getUserPoints());
        assertTrue(StandIn.texts(dialog()).toString(), StandIn.waitFor(() -> StandIn.texts(dialog()).toString().contains("成功打赏“玄机子”大师！")));

        // This account is master 101 itself, so tapping the reward button on its own page only
        // shows a toast.
        StandIn.signIn("13800000101");
        UserInfoActivity own = StandIn.start(UserInfoActivity.class, profile(101));
        StandIn.waitFor(() -> shows(own, "玄机子"));
        own.findViewById(R.id.master_reward_btn).performClick();
        assertEquals("不能够打赏自己哟", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void masterEditsIntroductionOnOwnPage() {
        StandIn.signIn("13800000101");
        MainFragmentActivity main = meTab();
        // Signed in as master 101, this menu entry opens the master's own UserInfoActivity, which
        // offers 编辑.
        tap(main.findViewById(R.id.srl_my_info), "我的服务");
        UserInfoActivity page = next(main);
        StandIn.waitFor(() -> shows(page, "编辑"));
        tap(page.findViewById(R.id.user_info_content), "编辑");
        ((EditText) page.findViewById(R.id.item_master_introdution_tv)).setText("三十年命理经验，擅长八字");
        // The 编辑 tap turned the bar's button into 保存. Saving writes the introduction to the
        // server's note field for user 101.
        tap(page.findViewById(R.id.user_info_content), "保存");
        assertTrue(StandIn.waitFor(() -> "三十年命理经验，擅长八字".equals(serverUser(101).getNote())));
        assertTrue(shows(page, "三十年命理经验，擅长八字"));
    }
}
