/*
 * Covers the lists under the Me tab: the user's replies, favourites, local question drafts and
 * system messages. Each test first creates data through the server endpoints with `call`,
 * switching users with `StandIn.signIn` where one user has to act on another's content. It then
 * signs in as the viewing user, opens the list from the Me tab and checks what is shown. The
 * edit-mode tests also delete entries and confirm the removal on both sides: through an endpoint
 * or the local DAO, and in the view.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.widget.CheckBox;

import com.galbedex.baseproject.dao.DaoManager;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galbedex.sm.ui.views.myinfo.UserSteps.*;
import static org.junit.Assert.*;

/** J-MY-REPLIES, J-FAVORITES, J-DRAFTS, J-MESSAGES-SYS: the lists under the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {
    /**
     * Applies the `UserSteps` clock rule around every test in this class.
     */
    @Rule
    public final TestRule clock = flowingClock();

    @Test
    public void myRepliesAreSplitIntoQuestionAndInformationTabs() {
        UserSystem asker = StandIn.signIn("13955503001");
        // The add-question endpoint answers with the new question id, padded with whitespace, so
        // it is trimmed before reuse.
        String qid = call("askquestion/addquestion.html", "appuserId", "" + asker.getUserId(), "queDes", "今年适合换工作吗").trim();
        UserSystem me = StandIn.signIn("13955503002");
        call("askquestion/replyask", "appuserId", "" + me.getUserId(), "smAskQuestionId", qid, "replyDes", "下半年机会更好");
        // This reply targets question id "2" and is expected under the information-reply tab, not
        // with the question reply.
        call("askquestion/replyask", "appuserId", "" + me.getUserId(), "smAskQuestionId", "2", "replyDes", "绿植确实旺宅");
        MainFragmentActivity main = meTab();
        tap(main.findViewById(R.id.srl_my_info), "我的回复");
        MyReplyActivity replies = next(main);
        assertTrue(StandIn.waitFor(() -> shows(replies, "下半年机会更好")));
        tap(replies.getWindow().getDecorView(), "资讯回复");
        assertTrue(StandIn.texts(replies).toString(), StandIn.waitFor(() -> shows(replies, "绿植确实旺宅")));
        // Each reply text must show up exactly once in the view tree after switching tabs, so the
        // two tabs do not duplicate entries.
        assertEquals(1, StandIn.texts(replies).stream().filter(t -> t.contains("下半年机会更好")).count());
        assertEquals(1, StandIn.texts(replies).stream().filter(t -> t.contains("绿植确实旺宅")).count());
    }

    @Test
    public void anotherUsersRepliesAreTitledByTheirSex() {
        UserSystem her = StandIn.signIn("13955503008");
        // Only the local object passed as the extra is changed; the title is chosen from the sex
        // of the user in the intent, here the female form.
        her.setSex(2);
        // Signing in as a second user makes the viewer differ from the user whose replies are
        // listed.
        StandIn.signIn("13955503009");
        MyReplyActivity replies = StandIn.start(MyReplyActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), MyReplyActivity.class).putExtra("UserSystem", her));
        assertTrue(StandIn.texts(replies).toString(), shows(replies, "她的回复"));
    }

    @Test
    public void favouritesShowCountsAndDeleteInEditMode() {
        UserSystem asker = StandIn.signIn("13955503003");
        String qid = call("askquestion/addquestion.html", "appuserId", "" + asker.getUserId(), "queDes", "属相相冲怎么办").trim();
        UserSystem me = StandIn.signIn("13955503004");
        call("askquestion/addmyfavorites.html", "appuserId", "" + me.getUserId(), "smAskQuestionId", qid);
        // One favourite is the new question and one is id "1". The labels then show a count of one
        // in both the question tab and the information tab.
        call("askquestion/addmyfavorites.html", "appuserId", "" + me.getUserId(), "smAskQuestionId", "1");
        MainFragmentActivity main = meTab();
        main.findViewById(R.id.btn_my_info_assess).performClick();
        MyFavoriteActivity favourites = next(main);
        assertTrue(StandIn.waitFor(() -> shows(favourites, "属相相冲怎么办")));
        assertTrue(StandIn.texts(favourites).toString(), shows(favourites, "问答(1)") && shows(favourites, "资讯(1)"));

        tap(favourites.getWindow().getDecorView(), "编辑");
        ((CheckBox) favourites.findViewById(R.id.cb_question_select)).setChecked(true);
        favourites.findViewById(R.id.ib_delete).performClick();
        tap(dialog(), "确定");
        // Polls the count endpoint until its raw response is exactly "[0,1,0]", so that only the
        // information favourite remains.
        assertTrue(StandIn.waitFor(() -> call("askquestion/favoritescount.html", "appuserId", "" + me.getUserId()).equals("[0,1,0]")));
        assertTrue(StandIn.waitFor(() -> !shows(favourites, "属相相冲怎么办")));
    }

    @Test
    public void questionDraftIsListedAndDeleted() throws Exception {
        StandIn.signIn("13955503005");
        SmAskQuestionJson draft = new SmAskQuestionJson();
        draft.setQueDes("想问问明年的财运");
        // The draft is saved locally with kind -1, and the check after deletion queries that same
        // kind.
        draft.setKind((short) -1);
        draft.setAskTime("2024-05-01 10:00:00");
        DaoManager.getAskQuestionSession(RuntimeEnvironment.getApplication())
                .saveOrUpdate(DaoManager.getDbHelper(RuntimeEnvironment.getApplication()).getSmAskQuestionJsonDao(), draft);
        MainFragmentActivity main = meTab();
        tap(main.findViewById(R.id.srl_my_info), "我的草稿本");
        MyNewDraftBoxActivity drafts = next(main);
        assertTrue(StandIn.texts(drafts).toString(), shows(drafts, "想问问明年的财运"));

        tap(drafts.getWindow().getDecorView(), "编辑");
        ((CheckBox) drafts.findViewById(R.id.cb_question_select)).setChecked(true);
        drafts.findViewById(R.id.delete_btn).performClick();
        tap(dialog(), "删除");
        // Once the only draft is deleted, the list shows its empty-state message.
        assertTrue(StandIn.texts(drafts).toString(), shows(drafts, "您还没有保存过提问！"));
        assertTrue(DaoManager.getAskQuestionSession(RuntimeEnvironment.getApplication())
                .queryList(DaoManager.getDbHelper(RuntimeEnvironment.getApplication()).getSmAskQuestionJsonDao(), -1).isEmpty());
        tap(drafts.getWindow().getDecorView(), "编辑");
        // Edit mode can still be entered on the empty list, and the button then shows its done
        // label.
        assertTrue(StandIn.texts(drafts).toString(), shows(drafts, "完成"));
    }

    @Test
    public void tipMessageOpensIncomeRecordsIsMarkedReadAndDeleted() {
        UserSystem me = StandIn.signIn("13955503006");
        UserSystem tipper = StandIn.signIn("13955503007");
        call("askquestion/dsuser", "appuserId", "" + tipper.getUserId(), "toUserId", "" + me.getUserId(), "money", "5");
        // The tipper's sign-in replaced the session, so the recipient signs in again before
        // opening the Me tab.
        StandIn.signIn("13955503006");
        MainFragmentActivity main = meTab();
        main.findViewById(R.id.btn_my_info_message).performClick();
        MyMessageActivity messages = next(main);
        assertTrue(StandIn.texts(messages).toString(), StandIn.waitFor(() -> shows(messages, "收到打赏")));
        assertTrue(StandIn.texts(messages).toString(), shows(messages, tipper.getUserName() + "打赏了你5金币"));

        tap(messages.findViewById(R.id.message_container), "收到打赏");
        MyPublicRecordActivity records = next(messages);
        assertNotNull(records);
        // Opening the tip message's record screen marks it read, which the unread-count response
        // reports as content "0".
        assertTrue(StandIn.waitFor(() -> call("appuser/unreadcount", "userId", "" + me.getUserId()).contains("\"content\":\"0\"")));

        // Deletes the message by tapping the delete label inside the message container; both the
        // server list and the view must drop it.
        tap(messages.findViewById(R.id.message_container), messages.getString(R.string.smCa_delete));
        assertTrue(StandIn.waitFor(() -> !call("appuser/msglist", "userId", "" + me.getUserId()).contains("收到打赏")));
        assertTrue(StandIn.texts(messages).toString(), StandIn.waitFor(() -> !shows(messages, "收到打赏")));
    }

    @Test
    public void twoMessagesDeleteOneAfterTheOther() {
        UserSystem me = StandIn.signIn("13955503010");
        UserSystem tipper = StandIn.signIn("13955503011");
        call("askquestion/dsuser", "appuserId", "" + tipper.getUserId(), "toUserId", "" + me.getUserId(), "money", "5");
        call("askquestion/dsuser", "appuserId", "" + tipper.getUserId(), "toUserId", "" + me.getUserId(), "money", "3");
        StandIn.signIn("13955503010");
        MainFragmentActivity main = meTab();
        main.findViewById(R.id.btn_my_info_message).performClick();
        MyMessageActivity messages = next(main);
        assertTrue(StandIn.texts(messages).toString(), StandIn.waitFor(() -> shows(messages, "打赏了你5金币") && shows(messages, "打赏了你3金币")));

        tap(messages.findViewById(R.id.message_container), messages.getString(R.string.smCa_delete));
        // The first delete removes one of the two tip messages, leaving exactly one matching row
        // before the second delete.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(messages).stream().filter(t -> t.contains("打赏了你")).count() == 1));
        tap(messages.findViewById(R.id.message_container), messages.getString(R.string.smCa_delete));
        assertTrue(StandIn.waitFor(() -> !call("appuser/msglist", "userId", "" + me.getUserId()).contains("收到打赏")));
        assertTrue(StandIn.texts(messages).toString(), StandIn.waitFor(() -> !shows(messages, "打赏了你")));
    }
}
