/*
 * Starts older screens directly and checks what they post: the three-step reward ask (tested
 * person, question, result) with its stored tested persons, the older reply screen, and the
 * hold-to-record screen with its permission path. Each test clears stored users and signs in a new
 * one before any screen starts, then reads the server through QuesCalls.
 */
package com.galbedex.sm.ui.views.ques;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.OfferRewardFirstActivity;
import com.galbedex.sm.ui.OfferRewardSecondActivity;
import com.galbedex.sm.ui.OfferRewardThirdActivity;
import com.galbedex.sm.ui.TarotReplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.galbedex.sm.ui.views.ques.QuesCalls.call;
import static com.galbedex.sm.ui.views.ques.QuesCalls.gold;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens no path reaches today ("Reach: none" in jobs.md): J-Q-ASK-LEGACY with J-TESTUSER (the
 * older three-step ask with its tested persons), J-Q-REPLY-LEGACY and J-Q-RECORD-TEST.
 */
@RunWith(RobolectricTestRunner.class)
public class QuesLegacyTest {

    /**
     * The person is saved straight into the local database under the signed-in user; the first
     * screen must list it with sex code "2" as the word for female, joined to birth time and place
     * by two spaces.
     */
    @Test
    public void storedTestedPersonsShowTheirSexInWords() {
        QuesCalls.forgetStoredUsers();
        com.galbedex.baseproject.dao.entity.TestUser person = new com.galbedex.baseproject.dao.entity.TestUser();
        person.setAppuserid(StandIn.signIn("13900006004").getUserId());
        person.setRealname("韩梅梅");
        person.setSex("2");
        person.setBirthtime("1991-03-03");
        person.setBirthaddress("杭州");
        new com.galbedex.baseproject.net.impl.TestUserService().saveTestUser(com.galbedex.baseproject.SmApplication.getHelper(), person);
        OfferRewardFirstActivity first = StandIn.start(OfferRewardFirstActivity.class);
        assertTrue(StandIn.texts(first).toString(), StandIn.texts(first).contains("女  1991-03-03  杭州"));
    }

    @Test
    public void olderAskFlowStoresTheTestedPersonAndPostsTheQuestion() {
        QuesCalls.forgetStoredUsers();
        int me = StandIn.signIn("13900006001").getUserId();
        OfferRewardFirstActivity first = StandIn.start(OfferRewardFirstActivity.class);
        ((EditText) first.findViewById(R.id.et_name)).setText("张三丰");
        first.findViewById(R.id.rb_gender_male).performClick();
        // Birth time and place come from the first entries of their dialogs, so the test does not
        // depend on their values.
        QuesCalls.pickBirthTimeAndPlace(first);
        first.findViewById(R.id.btn_first).performClick();
        Activity second = StandIn.follow(first);
        assertTrue(second instanceof OfferRewardSecondActivity);
        // The tested person reaches the server while the second screen opens; the wait polls the
        // server's list until the name appears.
        assertTrue(StandIn.waitFor(() -> call("testuser/testuserlist.html", "appuserId", "" + me).contains("张三丰")));

        // A new user shows 20 gold here; posting the question takes 5, giving the 15 checked at
        // the end.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(second).contains("余额：20金币")));
        ((EditText) second.findViewById(R.id.et_desc)).setText("张三丰的运势5");
        second.findViewById(R.id.btn_second).performClick();
        // The third screen starts only after the post returns, so the wait is for a started
        // activity.
        StandIn.waitFor(() -> org.robolectric.Shadows.shadowOf(second).peekNextStartedActivity() != null);
        Activity third = StandIn.follow(second);
        assertTrue(third instanceof OfferRewardThirdActivity);
        assertTrue(StandIn.texts(third).contains("提问发布成功"));
        assertTrue(call("askquestion/myasks", "userId", "" + me).contains("张三丰的运势5"));
        assertEquals(15, gold(me));
    }

    @Test
    public void olderReplyScreenPostsAnAnswer() {
        QuesCalls.forgetStoredUsers();
        int me = StandIn.signIn("13900006002").getUserId();
        int id = QuesCalls.ask(me, "旧回复页的问题6002", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TarotReplyActivity.class)
                .putExtra(TarotReplyActivity.EXTRA_USER_NAME, "贴主").putExtra(TarotReplyActivity.EXTRA_APP_USER_ID, me)
                .putExtra(TarotReplyActivity.EXTRA_ST_ID, id);
        TarotReplyActivity reply = StandIn.start(TarotReplyActivity.class, intent);
        ((EditText) reply.findViewById(R.id.et_reply)).setText("旧页面的回答");
        reply.findViewById(R.id.btn_reply).performClick();
        // Waiting for finishing first makes sure the toast and result are set before they are
        // read.
        assertTrue(StandIn.waitFor(reply::isFinishing));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The screen must finish with result code 22 after a successful answer.
        assertEquals(22, shadowOf(reply).getResultCode());
        assertTrue(call("askquestion/tarotreplys.html", "smAskQuestionId", "" + id, "page", "0").contains("旧页面的回答"));
    }

    @Test
    public void holdToRecordShowsTheRecordingStates() {
        QuesCalls.forgetStoredUsers();
        StandIn.signIn("13900006003");
        // The first instance answers the permission request with a refusal.
        RecordActivity refused = StandIn.start(RecordActivity.class);
        StandIn.answerPermissions(refused, false);
        // refused for good: the app's settings page opens, and coming back still refused closes the screen
        Intent settings = shadowOf(refused).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(refused).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());

        // A second instance, granted this time, is the one whose button is driven.
        RecordActivity record = StandIn.start(RecordActivity.class);
        StandIn.answerPermissions(record, true);
        Button button = record.findViewById(R.id.record);
        assertEquals("按住录音", button.getText().toString());
        // 100 dp in pixels; moving up this far from the down point is enough to show the cancel
        // text, e.g. density 1.5 gives 150 px, so y goes from 300 to 150.
        float up = 100 * record.getResources().getDisplayMetrics().density;
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        assertEquals("正在录音", button.getText().toString());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300 - up, 0));
        assertEquals("取消录音", button.getText().toString());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300 - up, 0));
        // Releasing, even while in the cancel state, puts the button back to its idle text.
        assertEquals("按住录音", button.getText().toString());
    }
}
