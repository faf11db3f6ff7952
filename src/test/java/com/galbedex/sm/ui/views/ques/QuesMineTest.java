package com.galbedex.sm.ui.views.ques;

import android.content.Intent;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.sm.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.galbedex.sm.ui.views.ques.QuesCalls.ask;
import static com.galbedex.sm.ui.views.ques.QuesCalls.call;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J-Q-MINE: one user's questions in the tabs 未采纳 and 已采纳, refreshed when an answer is adopted. */
@RunWith(RobolectricTestRunner.class)
public class QuesMineTest {

    private static UserQuesActivity open(UserSystem whose) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserQuesActivity.class).putExtra("UserSystem", whose);
        return StandIn.start(UserQuesActivity.class, intent);
    }

    private static String page(UserQuesActivity screen, int tab) {
        return StandIn.texts(screen.getSupportFragmentManager().getFragments().get(tab).getView()).toString();
    }

    @Test
    public void myQuestionsMoveToAdoptedWhenAnAnswerIsAdopted() {
        QuesCalls.forgetStoredUsers();
        int me = StandIn.signIn("13900005001").getUserId();
        ask(me, "等待解答的问题5001", 2);
        int adopted = ask(me, "将被采纳的问题5001", 3);
        QuesCalls.reply(101, adopted, "好的");
        UserSystem user = StandIn.signIn("13900005001");
        UserQuesActivity screen = open(user);
        assertTrue(StandIn.texts(screen).containsAll(java.util.Arrays.asList("我的提问", "未采纳(2)", "已采纳(0)")));
        assertTrue(StandIn.waitFor(() -> page(screen, 0).contains("将被采纳的问题5001") && page(screen, 0).contains("等待解答的问题5001")));

        String replyId = call("askquestion/tarotreplys.html", "smAskQuestionId", "" + adopted, "page", "0").replaceAll(".*?\"smAskReplyId\":(\\d+).*", "$1");
        call("askquestion/acceptreply", "appuserId", "" + me, "smAskQuestionId", "" + adopted, "smAskReplyId", replyId);
        BaseConfig.sendAcceptSucBroadcast(screen);
        assertTrue(StandIn.waitFor(() -> page(screen, 1).contains("将被采纳的问题5001")));
        assertFalse(page(screen, 0).contains("将被采纳的问题5001"));
        assertTrue(page(screen, 0).contains("等待解答的问题5001"));
    }

    @Test
    public void anotherUsersQuestionsAreTitledByTheirSex() {
        QuesCalls.forgetStoredUsers();
        StandIn.signIn("13900005002");
        UserSystem master = com.galbedex.baseproject.util.GsonSingleton.getInstance().fromJson("{\"userId\":101,\"sex\":1}", UserSystem.class);
        UserQuesActivity screen = open(master);
        assertTrue(StandIn.texts(screen).contains("他的提问"));
    }
}
