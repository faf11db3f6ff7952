/*
 * Checks the screen listing one user's questions in two tabs, the first for not-yet-adopted and
 * the second for adopted ones. Questions, replies and adoptions go straight to the server; a
 * broadcast from BaseConfig then makes the screen reload. Each tab is read through the fragment
 * manager's fragment list in tab order, and the user whose questions show travels in the intent.
 */
package com.galbedex.sm.ui.views.ques;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.adapter.QuizAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galbedex.sm.ui.views.ques.QuesCalls.ask;
import static com.galbedex.sm.ui.views.ques.QuesCalls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J-Q-MINE: one user's questions in the tabs 未采纳 and 已采纳, refreshed when an answer is adopted. */
@RunWith(RobolectricTestRunner.class)
public class QuesMineTest {

    private static UserQuesActivity open(UserSystem whose) {
        // The shown user comes from this extra, so it may differ from the signed-in one, as the
        // last test uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserQuesActivity.class).putExtra("UserSystem", whose);
        return StandIn.start(UserQuesActivity.class, intent);
    }

    private static String page(UserQuesActivity screen, int tab) {
        // Fragment index matches tab: 0 for not adopted, 1 for adopted; all texts of its view are
        // joined into one string.
        return StandIn.texts(screen.getSupportFragmentManager().getFragments().get(tab).getView()).toString();
    }

    @Test
    public void myQuestionsMoveToAdoptedWhenAnAnswerIsAdopted() {
        QuesCalls.forgetStoredUsers();
        int me = StandIn.signIn("13900005001").getUserId();
        ask(me, "等待解答的问题5001", 2);
        int adopted = ask(me, "将被采纳的问题5001", 3);
        QuesCalls.reply(101, adopted, "好的");
        // Signed in again to get the user object the screen takes; with two open questions and
        // none adopted the tab counts read 2 and 0.
        UserSystem user = StandIn.signIn("13900005001");
        UserQuesActivity screen = open(user);
        assertTrue(StandIn.texts(screen).containsAll(java.util.Arrays.asList("我的提问", "未采纳(2)", "已采纳(0)")));
        assertTrue(StandIn.waitFor(() -> page(screen, 0).contains("将被采纳的问题5001") && page(screen, 0).contains("等待解答的问题5001")));

        String replyId = call("askquestion/tarotreplys.html", "smAskQuestionId", "" + adopted, "page", "0").replaceAll(".*?\"smAskReplyId\":(\\d+).*", "$1");
        call("askquestion/acceptreply", "appuserId", "" + me, "smAskQuestionId", "" + adopted, "smAskReplyId", replyId);
        // The server change alone does not reach the screen; this broadcast makes the tabs reload.
        BaseConfig.sendAcceptSucBroadcast(screen);
        assertTrue(StandIn.waitFor(() -> page(screen, 1).contains("将被采纳的问题5001")));
        assertFalse(page(screen, 0).contains("将被采纳的问题5001"));
        assertTrue(page(screen, 0).contains("等待解答的问题5001"));
    }

    @Test
    public void anAdoptionAfterScrollingReloadsTheUnadoptedTabFromItsFirstPage() {
        QuesCalls.forgetStoredUsers();
        int me = StandIn.signIn("13900005003").getUserId();
        int adopted = ask(me, "将被采纳的问题5003", 3);
        QuesCalls.reply(101, adopted, "好的");
        // Eleven more open questions: with the adopted one they fill the server's page of 10 and one more.
        java.util.List<Integer> waiting = new java.util.ArrayList<>();
        // add(0, …) keeps the list newest first, so its first 10 are the newest open questions,
        // the page the tab must hold after reloading.
        for (int i = 1; i <= 11; i++) waiting.add(0, ask(me, "等待解答的问题5003-" + i, 1));
        UserQuesActivity screen = open(StandIn.signIn("13900005003"));
        RecyclerView list = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv);
        QuizAdapter shown = (QuizAdapter) list.getAdapter();
        // The first page holds 10 of the 12 questions.
        assertTrue(StandIn.waitFor(() -> shown.getData().size() == 10));
        // Scroll to the end of a phone-sized list until the second page has come.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        // Up to 20 scrolls of 1000 px, each followed by settle, until the second page brings the
        // count to 12; the cap stops a stuck load from looping forever.
        for (int i = 0; i < 20 && shown.getData().size() < 12; i++) {
            list.scrollBy(0, 1000);
            StandIn.settle();
        }
        assertEquals(12, shown.getData().size());

        String replyId = call("askquestion/tarotreplys.html", "smAskQuestionId", "" + adopted, "page", "0").replaceAll(".*?\"smAskReplyId\":(\\d+).*", "$1");
        call("askquestion/acceptreply", "appuserId", "" + me, "smAskQuestionId", "" + adopted, "smAskReplyId", replyId);
        BaseConfig.sendAcceptSucBroadcast(screen);
        assertTrue(StandIn.waitFor(() -> page(screen, 1).contains("将被采纳的问题5003")));
        // The wait above covered only the second tab; settle lets the first tab's reload finish
        // too.
        StandIn.settle();
        // The tab holds the first page of the still open questions (the newest 10), each once.
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (com.galbedex.baseproject.dao.entity.SmAskQuestionJson q : shown.getData()) ids.add(q.getSmAskQuestionId());
        // After reload the tab restarts at page one: the adopted question is gone, nothing of the
        // old second page stays, and the ids match the newest 10 open ones in order.
        assertEquals(waiting.subList(0, 10), ids);
    }

    @Test
    public void anotherUsersQuestionsAreTitledByTheirSex() {
        QuesCalls.forgetStoredUsers();
        StandIn.signIn("13900005002");
        // A user built from JSON with sex 1 and never signed in; the title must take the form for
        // his questions.
        UserSystem master = com.galbedex.baseproject.util.GsonSingleton.getInstance().fromJson("{\"userId\":101,\"sex\":1}", UserSystem.class);
        UserQuesActivity screen = open(master);
        assertTrue(StandIn.texts(screen).contains("他的提问"));
    }
}
