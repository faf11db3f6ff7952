/*
 * Robolectric tests for asking a question: reaching the ask screen from the main screen, choosing
 * a tested person, picking a gold reward, and keeping a draft on the way out. Private helpers walk
 * the path main screen, type grid, QuesAskActivity, and read its ViewPager as step one (page 0),
 * step two (page 1) and the result (page 2). Each test acts through views, then checks texts,
 * toasts, started intents, the local draft table, and the server through QuesCalls. Gold is read
 * back from the server to show whether a reward was charged.
 */
package com.galbedex.sm.ui.views.ques;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.DaoManager;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.myinfo.InitDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.galbedex.sm.ui.views.ques.QuesCalls.call;
import static com.galbedex.sm.ui.views.ques.QuesCalls.gold;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-Q-ASK and J-Q-DRAFT-SAVE: asking a question with a gold reward, and the draft kept on the way out. */
@RunWith(RobolectricTestRunner.class)
public class QuesAskTest {

    /** Opens the ask screen the way the main screen's ask button does, at step two. */
    private QuesAskActivity openAsk(String phone) {
        // The next button on step one moves to step two, where the description and the amount are.
        QuesAskActivity ask = openAskAtStepOne(phone);
        ask.findViewById(R.id.btn_ask_next).performClick();
        StandIn.settle();
        return ask;
    }

    private QuesAskActivity openAskAtStepOne(String phone) {
        QuesCalls.forgetStoredUsers();
        StandIn.signIn(phone);
        Activity main = StandIn.start(MainFragmentActivity.class);
        // The main screen loads the ask types into the session, and the ask button is pressed only
        // once that list exists.
        StandIn.waitFor(() -> UserSessionManager.getInstance().getMainAskTypeList() != null);
        main.findViewById(R.id.btn_ques).performClick();
        Activity select = StandIn.follow(main);
        GridView types = select.findViewById(R.id.gv_ask_types);
        // performItemClick needs a view, and the grid may have no laid-out children, so getView
        // builds a row for position 0. Position 0 is the 感情 type checked below.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        QuesAskActivity ask = (QuesAskActivity) StandIn.follow(select);
        assertTrue(StandIn.texts(ask).contains("感情"));
        return ask;
    }

    /**
     * Opens the amount dialog and selects a position by index. The tests below show that index 3
     * asks more gold than a new user holds, and index 4 is the 0-gold amount.
     */
    private void pickAmount(QuesAskActivity ask, int index) {
        ask.findViewById(R.id.money_select_layout).performClick();
        GridView amounts = QuesCalls.dialog().findViewById(R.id.gv_pay_amounts);
        amounts.performItemClick(null, index, index);
    }

    private static void askFromStepOne(QuesAskActivity ask, String text) {
        ask.findViewById(R.id.btn_ask_next).performClick();
        StandIn.settle();
        ((EditText) ask.findViewById(R.id.et_desc)).setText(text);
        ask.findViewById(R.id.ask_ok_btn).performClick();
        // Page 2 is the result page, the one that shows 提问发布成功.
        assertTrue(StandIn.waitFor(() -> page(ask) == 2));
    }

    /**
     * Page 0 is step one, 1 is step two and 2 is the result.
     */
    private static int page(QuesAskActivity ask) {
        return ((ViewPager) ask.findViewById(R.id.viewpager)).getCurrentItem();
    }

    @Test
    public void askWithGoldAndTwoPicturesFromMainScreen() throws Exception {
        QuesAskActivity ask = openAsk("13900002001");
        int me = UserSessionManager.getInstance().getUserSystem().getUserId();
        // Step two starts with the 5-gold reward selected.
        assertTrue(StandIn.texts(ask).contains("5金币"));
        ((EditText) ask.findViewById(R.id.et_desc)).setText("今年的感情运势如何？2001");
        List<String> pictures = new java.util.ArrayList<>();
        for (String name : new String[] {"one", "two"}) {
            // Each picture is a small temp file with a .jpg name, and only its path reaches the
            // app.
            java.io.File file = java.io.File.createTempFile(name, ".jpg");
            java.nio.file.Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2});
            pictures.add(file.getPath());
        }
        // The paths go straight into step two's onGetPhoto, skipping the picker.
        for (android.support.v4.app.Fragment step : ask.getSupportFragmentManager().getFragments()) {
            if (step instanceof QuesAskSecondedFragment) ((QuesAskSecondedFragment) step).onGetPhoto(pictures);
        }
        ask.findViewById(R.id.ask_ok_btn).performClick();
        assertTrue(StandIn.waitFor(() -> page(ask) == 2));
        StandIn.settle();
        assertTrue(StandIn.texts(ask).contains("提问发布成功"));
        String asks = call("askquestion/myasks", "userId", "" + me);
        // Uploads are stored under upload/question/<my id>, which ties the pictures to this user's
        // question.
        assertTrue(asks, asks.contains("今年的感情运势如何？2001") && asks.contains("upload/question/" + me));
        assertFalse(call("appuser/getuserbyid", "userId", "" + me).contains("upload/")); // the avatar stays as it was
        // 20 gold less the default 5-gold reward leaves 15. 20 is the balance the deposit test
        // finds untouched.
        assertEquals(15, gold(me));
    }

    @Test
    public void testedPersonsFromTheServerAreOfferedAndCanBeRemoved() {
        QuesCalls.forgetStoredUsers();
        int me = StandIn.signIn("13900002005").getUserId();
        // Adds a person on the server and keeps only the id from the reply: {"testuserid":37,...}
        // becomes 37.
        String lisi = call("testuser/addtestuser.html", "appuserId", "" + me, "realname", "李四", "sex", "1",
                "birthtime", "1990-01-01 08:00", "birthaddress", "上海").replaceAll(".*\"testuserid\":(\\d+).*", "$1");
        // A second person, the one removed below.
        call("testuser/addtestuser.html", "appuserId", "" + me, "realname", "王五", "sex", "2", "birthtime", "1992-02-02 09:00", "birthaddress", "广州");
        QuesAskActivity ask = openAskAtStepOne("13900002005");
        android.support.v7.widget.RecyclerView persons = ask.findViewById(R.id.rv_tested_users);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(QuesCalls.layout(persons)).size() == 2));
        assertTrue(StandIn.texts(persons).toString().contains("王五 女 广州"));

        // A long press on the second row opens its menu. Its first entry removes the person,
        // confirmed in the next dialog.
        persons.getChildAt(1).performLongClick();
        ((android.support.v7.app.AlertDialog) QuesCalls.dialog()).getListView().performItemClick(null, 0, 0);
        QuesCalls.dialog().findViewById(R.id.baseproject_default_positive).performClick();
        // Polls the server until the removed person is gone, then polls the list until one row
        // remains.
        assertTrue(StandIn.waitFor(() -> !call("testuser/testuserlist.html", "appuserId", "" + me).contains("王五")));
        assertTrue(StandIn.waitFor(() -> StandIn.texts(QuesCalls.layout(persons)).size() == 1));

        // Row 0 is now the person added first, picked before asking.
        persons.getChildAt(0).performClick();
        askFromStepOne(ask, "替李四问");
        // The stored question must carry that id. The trailing comma keeps an id of 37 from
        // matching 370, and the backslashes match the quotes escaped inside the nested JSON
        // string.
        assertTrue(call("askquestion/myasks", "userId", "" + me).contains("testuserid\\\":" + lisi + ","));
    }

    @Test
    public void aPersonAddedAtStepOneIsPickedAndATapOnItAsksForOneself() {
        QuesAskActivity ask = openAskAtStepOne("13900002006");
        int me = UserSessionManager.getInstance().getUserSystem().getUserId();
        // each tap settles: ButterKnife takes one click a frame
        ask.findViewById(R.id.tv_add_test_user).performClick();
        StandIn.settle();
        ((EditText) ask.findViewById(R.id.et_name)).setText("赵六");
        ((android.widget.RadioButton) ask.findViewById(R.id.rb_gender_female)).setChecked(true);
        QuesCalls.pickBirthTimeAndPlace(ask);
        // With the form filled, the next button saves the new person on the server and lists it as
        // picked.
        ask.findViewById(R.id.btn_ask_next).performClick();
        android.support.v7.widget.RecyclerView persons = ask.findViewById(R.id.rv_tested_users);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(QuesCalls.layout(persons)).size() == 1));
        assertTrue(call("testuser/testuserlist.html", "appuserId", "" + me).contains("赵六"));
        assertTrue(StandIn.texts(persons).toString().contains("赵六 女"));
        // The new person's row has its tv_user view disabled.
        assertFalse(persons.getChildAt(0).findViewById(R.id.tv_user).isEnabled());

        // Tapping the picked row clears the choice, so the question is asked for oneself and
        // stored with testuserid 0.
        persons.getChildAt(0).performClick();
        askFromStepOne(ask, "为自己问");
        assertTrue(call("askquestion/myasks", "userId", "" + me).contains("testuserid\\\":0,"));
    }

    @Test
    public void tooLittleGoldOpensDeposit() {
        QuesAskActivity ask = openAsk("13900002002");
        int me = UserSessionManager.getInstance().getUserSystem().getUserId();
        // Index 3 costs more than this user's gold and shows the 贵宾贴 label.
        pickAmount(ask, 3);
        assertTrue(StandIn.texts(ask).contains("贵宾贴"));
        ((EditText) ask.findViewById(R.id.et_desc)).setText("五十金币的问题");
        ask.findViewById(R.id.ask_ok_btn).performClick();
        // Only waits for the toast; the outcome is checked through the intent below.
        StandIn.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        Intent deposit = shadowOf(ask).getNextStartedActivity();
        // Too little gold starts the deposit action, keeps the screen on step two, and charges
        // nothing, so gold stays at 20.
        assertEquals("com.galbedex.sm.ACTION_DEPOSIT", deposit.getAction());
        assertEquals(1, page(ask));
        assertEquals(20, gold(me));
    }

    @Test
    public void zeroGoldAskNeedsACompleteProfile() {
        QuesAskActivity ask = openAsk("13900002003");
        // Index 4 is the 0-gold choice, which needs a complete profile.
        pickAmount(ask, 4);
        ask.findViewById(R.id.ask_ok_btn).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        StandIn.waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        assertEquals("请完善个人信息，方可发布0金币提问", ShadowToast.getTextOfLatestToast());
        // An incomplete profile sends the user to InitDataActivity, while the ask stays on step
        // two.
        assertEquals(InitDataActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, page(ask));
    }

    @Test
    public void leavingWithTextKeepsADraftThatReopens() throws Exception {
        QuesAskActivity ask = openAsk("13900002004");
        ((EditText) ask.findViewById(R.id.et_desc)).setText("还没写完的问题");
        // The first back goes from step two to step one.
        ask.onBackPressed();
        StandIn.settle();
        assertEquals(0, page(ask));
        // With text written, the second back asks before leaving, and by then the draft is already
        // saved.
        ask.onBackPressed();
        StandIn.settle();
        Dialog dialog = QuesCalls.dialog();
        assertTrue(StandIn.texts(dialog.getWindow().getDecorView()).contains("问题已保存到草稿箱，确定放弃本次提问吗？"));
        // Drafts are rows with kind -1, and exactly one must hold this text.
        List<SmAskQuestionJson> drafts = DaoManager.getDbHelper(ask).getSmAskQuestionJsonDao().queryBuilder()
                .where().eq("kind", (short) -1).and().eq("queDes", "还没写完的问题").query();
        assertEquals(1, drafts.size());
        // Confirming the dialog finishes the screen.
        dialog.findViewById(R.id.baseproject_default_positive).performClick();
        assertTrue(ask.isFinishing());
        StandIn.waitFor(() -> false, 2000); // the main screen's list reloads on the draft broadcast

        // Reopens the screen with the stored draft as the SmAskQuestionJson extra.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), QuesAskActivity.class).putExtra("SmAskQuestionJson", drafts.get(0));
        QuesAskActivity resumed = StandIn.start(QuesAskActivity.class, again);
        // The description field is on step two.
        resumed.findViewById(R.id.btn_ask_next).performClick();
        StandIn.settle();
        assertEquals("还没写完的问题", ((EditText) resumed.findViewById(R.id.et_desc)).getText().toString());
        // Fields the draft lacks must not show as the word null.
        assertFalse(StandIn.texts(resumed).contains("null"));
    }
}
