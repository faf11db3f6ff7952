/*
 * Checks the question tab of the main screen against questions posted straight to the server.
 * openMain clears stored users, signs in, posts one question and waits for rows. questions reads
 * the question texts from a freshly laid-out list, skipping its first two rows. choose opens a
 * filter popup, clicks one of its entries and waits for the reload, after which the tests check
 * the filter's label and the first row.
 */
package com.galbedex.sm.ui.views.ques;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.galbedex.sm.ui.views.ques.QuesCalls.ask;
import static com.galbedex.sm.ui.views.ques.QuesCalls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-Q-LIST: the reward questions on the main screen's question tab, with its sort and adopt filters. */
@RunWith(RobolectricTestRunner.class)
public class QuesListTest {

    /** Signs in, posts a question so the list is not empty, and opens the main screen. */
    private static Activity openMain(String phone) {
        // Posting before the screen starts guarantees the non-empty list the wait below needs.
        QuesCalls.forgetStoredUsers();
        ask(StandIn.signIn(phone).getUserId(), "先有的问题", 1);
        Activity main = StandIn.start(MainFragmentActivity.class);
        assertTrue(StandIn.waitFor(() -> questions(main).size() > 0));
        return main;
    }

    private static RecyclerView list(Activity main) {
        // Laid out again on each call, so rows added by a reload are bound before they are read.
        return QuesCalls.layout(main.findViewById(R.id.home_rv));
    }

    /** The question texts of the rows, top to bottom (the banner and ask-type rows come first). */
    private static List<String> questions(Activity main) {
        List<String> out = new ArrayList<>();
        RecyclerView list = list(main);
        // Rows lacking the question text view are skipped rather than read.
        for (int i = 2; i < list.getChildCount(); i++) {
            android.widget.TextView text = list.getChildAt(i).findViewById(R.id.item_question_content_txt);
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }

    /** Picks an entry of the sort (or adopt) popup and waits for the reloaded first row. */
    private static void choose(Activity main, int filter, int position) {
        main.findViewById(filter).performClick();
        // The entries live in a popup window, found as the latest one the app opened.
        ListView entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ques_term_list);
        // performItemClick needs the item's view, so one is built from the adapter for that
        // position.
        entries.performItemClick(entries.getAdapter().getView(position, null, entries), position, position);
        // A never-true condition just waits out the limit, giving the reload time to finish.
        StandIn.waitFor(() -> false, 1500);
    }

    @Test
    public void newestQuestionIsListedAndOpens() {
        Activity main = openMain("13900004001");
        // Read from the session, since openMain returns only the activity.
        int me = com.galbedex.baseproject.UserSessionManager.getInstance().getUserSystem().getUserId();
        // the ask-type row: a tap opens the ask screen for that type
        RecyclerView types = QuesCalls.layout(list(main).getChildAt(1).findViewById(R.id.home_item_type_rv));
        // Four ask types; child 1 is the second, whose name is checked once its ask screen opens.
        assertEquals(4, types.getAdapter().getItemCount());
        types.getChildAt(1).performClick();
        Activity asking = StandIn.follow(main);
        assertTrue(asking instanceof QuesAskActivity);
        assertEquals("事业", ((QuesAskActivity) asking).getAskType().getSmaskquestiontypename());

        ask(me, "刚发布的问题4001", 3);
        // The server post alone does not change the list; this call after it is what brings the
        // new question in.
        BaseConfig.sendUserAfterAskQuestion(main);
        assertTrue(StandIn.waitFor(() -> questions(main).contains("刚发布的问题4001")));
        // Entry 3 of the sort popup sets newest first, as the label checked next shows.
        choose(main, R.id.sub_sort_linear, 3);
        assertTrue(StandIn.texts(main).contains("最新发布"));
        assertTrue(StandIn.waitFor(() -> "刚发布的问题4001".equals(questions(main).get(0))));
        // Row 2 is the first question row; the question went up with ask type 1, shown by that
        // type's name.
        assertTrue(StandIn.texts(list(main).getChildAt(2)).contains("感情")); // its ask type

        list(main).getChildAt(2).performClick();
        Activity detail = StandIn.follow(main);
        assertTrue(detail instanceof QuestionDetailActivity);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(detail).contains("刚发布的问题4001")));
    }

    @Test
    public void sortByGoldAndFilterByAdoption() {
        Activity main = openMain("13900004002");
        int me = com.galbedex.baseproject.UserSessionManager.getInstance().getUserSystem().getUserId();
        // A zero-gold question must come first once sorting by amount from low to high.
        ask(me, "零金币问题4002", 0);
        int adopted = ask(me, "已采纳问题4002", 2);
        QuesCalls.reply(101, adopted, "答");
        // Pulls the first smAskReplyId number out of the reply list's JSON; the lazy .*? makes the
        // match the first one.
        String replyId = call("askquestion/tarotreplys.html", "smAskQuestionId", "" + adopted, "page", "0").replaceAll(".*?\"smAskReplyId\":(\\d+).*", "$1");
        // The adopt call must answer with content "1".
        assertEquals("1", call("askquestion/acceptreply", "appuserId", "" + me, "smAskQuestionId", "" + adopted, "smAskReplyId", replyId)
                .replaceAll(".*\"content\":\"(.*)\".*", "$1"));

        // Entry 2 of the sort popup orders by amount from low to high.
        choose(main, R.id.sub_sort_linear, 2);
        assertTrue(StandIn.texts(main).contains("金额从低到高"));
        assertTrue(StandIn.waitFor(() -> "零金币问题4002".equals(questions(main).get(0))));

        // Entry 1 of the adopt popup shows adopted questions, so the never-adopted zero-gold one
        // must be gone.
        choose(main, R.id.sub_adopt_linear, 1);
        assertTrue(StandIn.waitFor(() -> questions(main).contains("已采纳问题4002")));
        assertFalse(questions(main).contains("零金币问题4002"));
    }
}
