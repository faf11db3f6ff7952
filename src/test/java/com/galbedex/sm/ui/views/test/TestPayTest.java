/*
 * Robolectric tests of the paid tests on tab 0: the list, the input forms, the unpaid result and
 * the order history. payBlock signs in and taps a picture in the self tab. submit taps the form's
 * OK button and follows the result screen once one is queued. Payment is attempted through WeChat
 * and then Alipay, and both end in a toast while the result stays locked. History reopens the same
 * submission, and the forms are also started directly by pay id to check their field checks.
 */
package com.galbedex.sm.ui.views.test;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paid tests: J-PAYTEST-LIST, J-PAYTEST-BUY, J-PAYTEST-HISTORY. Payment answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class TestPayTest {

    /**
     * picture is a view id inside the self-tab list, such as R.id.pay_test01, and the returned
     * screen is whatever that tap started.
     */
    private static Activity payBlock(String phone, int picture) {
        TestScreens.signIn(phone);
        Activity main = StandIn.start(MainFragmentActivity.class);
        TestScreens.selfTab(main).findViewById(picture).performClick();
        return StandIn.follow(main);
    }

    private static Activity submit(Activity input) {
        input.findViewById(R.id.test_input_ok_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so follow can still take it after the
        // wait sees it.
        assertTrue(StandIn.waitFor(() -> shadowOf(input).peekNextStartedActivity() != null));
        return StandIn.follow(input);
    }

    /** J-PAYTEST-LIST: the pay block opens a test; its "更多测试" lists them all and opens one. */
    @Test
    public void payTestListsOpenTheInputForms() {
        Activity input = payBlock("13977500001", R.id.pay_test01);
        assertEquals(PayTestInputActivity.class, input.getClass());
        assertTrue(StandIn.texts(input).contains("八字精批"));

        // A second MainFragmentActivity is started with the same user still signed in, to reach
        // the list's "更多测试" link.
        Activity main = StandIn.start(MainFragmentActivity.class);
        TestScreens.selfTab(main).findViewById(R.id.recommended_test01_more).performClick();
        Activity more = StandIn.follow(main);
        RecyclerView list = more.findViewById(R.id.recycler_view);
        // The list is awaited on one entry and then checked for four more, all read from the same
        // tall layout.
        assertTrue(StandIn.waitFor(() -> StandIn.texts(TestScreens.tall(list)).contains("流年运程")));
        assertTrue(StandIn.texts(list).containsAll(java.util.Arrays.asList("八字精批", "姻缘合婚", "姓名详批", "住宅风水")));
        TestScreens.child(list, "姓名详批").performClick();
        Activity name = StandIn.follow(more);
        assertTrue(StandIn.texts(name).contains("姓名详批"));
        // The name test's form gains a second name field after it loads, so that field is awaited.
        assertTrue(StandIn.waitFor(() -> name.findViewById(R.id.test_input_name2_et) != null));
    }

    /** J-PAYTEST-BUY: the result shows its first part; each pay SDK answers unpaid and the rest stays locked. */
    @Test
    public void unpaidResultStaysLocked() {
        Activity input = payBlock("13977500002", R.id.pay_test01);
        ((EditText) input.findViewById(R.id.test_input_name_et)).setText("王五");
        Activity result = submit(input);
        assertEquals(PayTestResultActivity.class, result.getClass());
        String shown = String.valueOf(StandIn.texts(result));
        // The first part and the price line show, while the text of the unlocked reading does not.
        assertTrue(shown, shown.contains("姓名：王五") && shown.contains("解锁查看完整结果") && shown.contains("￥38.0(19.0)"));
        assertTrue(!shown.contains("支付后查看完整解读"));

        result.findViewById(R.id.pay_test_result_ok_btn).performClick();
        assertTrue(StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        // The first payment attempt goes through WeChat, which reports that no client is
        // installed.
        assertEquals("您手机未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Resetting clears the old toast. Otherwise the next wait would pass at once on the WeChat
        // message.
        ShadowToast.reset();
        result.findViewById(R.id.ali_check_cb).performClick();
        // The wait's condition never holds, so this only lets 1100 pass before paying again with
        // Alipay checked.
        StandIn.waitFor(() -> false, 1100);
        result.findViewById(R.id.pay_test_result_ok_btn).performClick();
        assertTrue(StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("用户中途取消支付操作", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.texts(result).contains("解锁查看完整结果"));
        // After the cancelled payment, the unlock prompt and the bottom pay layout remain.
        assertTrue(result.findViewById(R.id.pay_test_result_bottom_layout).isShown());
    }

    /** J-PAYTEST-HISTORY: the submission is listed as unpaid and reopens, still locked. */
    @Test
    public void historyListsTheUnpaidSubmission() {
        Activity input = payBlock("13977500003", R.id.pay_test01);
        // The input screen stays open after submit, so its history button can still be tapped.
        submit(input);
        input.findViewById(R.id.btn_reply).performClick();
        Activity history = StandIn.follow(input);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(TestScreens.tall(list)).contains("状态：未支付")));
        String shown = String.valueOf(StandIn.texts(list));
        // No name was entered, so the order is listed as 匿名 男, with a total of 19.0.
        assertTrue(shown, shown.contains("八字精批") && shown.contains("匿名 男") && shown.contains("总价：19.0"));

        // Position 0 is the newest submission. Its tap starts a screen that is awaited with peek
        // so follow can take it.
        TestScreens.item(list, 0).performClick();
        assertTrue(StandIn.waitFor(() -> shadowOf(history).peekNextStartedActivity() != null));
        Activity reopened = StandIn.follow(history);
        // The reopened result stays open and shows the same locked price line as before.
        assertTrue(!reopened.isFinishing());
        String again = String.valueOf(StandIn.texts(reopened));
        assertTrue(again, again.contains("八字精批") && again.contains("解锁查看完整结果") && again.contains("￥38.0(19.0)"));
    }

    /** The forms by test type: the name test wants surname and given name; the marriage test sends both people. */
    @Test
    public void formsCheckAndSendTheirFields() {
        TestScreens.signIn("13977500004");
        // Pay id 9 opens the form with a second name field. Its checks ask for the surname and
        // then the given name before anything is sent.
        Activity name = StandIn.start(PayTestInputActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PayTestInputActivity.class).putExtra(PayTestInputActivity.EXTRA_PAY_ID, 9));
        assertTrue(StandIn.waitFor(() -> name.findViewById(R.id.test_input_name2_et) != null));
        name.findViewById(R.id.test_input_ok_btn).performClick();
        // Each rejected submit shows only a toast, so the toast is read at once without waiting.
        assertEquals("请输入您的姓氏", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.test_input_name_et)).setText("张");
        name.findViewById(R.id.test_input_ok_btn).performClick();
        assertEquals("请输入您的名字", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.test_input_name2_et)).setText("三丰");
        // The result joins the surname and the given name.
        assertTrue(String.valueOf(StandIn.texts(submit(name))).contains("姓名：张三丰"));

        Activity marry = StandIn.start(PayTestInputActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PayTestInputActivity.class).putExtra(PayTestInputActivity.EXTRA_PAY_ID, 5));
        assertTrue(StandIn.waitFor(() -> marry.findViewById(R.id.test_input_female_name_et) != null));
        ((EditText) marry.findViewById(R.id.test_input_name_et)).setText("梁山伯");
        ((EditText) marry.findViewById(R.id.test_input_female_name_et)).setText("祝英台");
        String shown = String.valueOf(StandIn.texts(submit(marry)));
        // Both names are sent, and the result shows them under 姓名 and 对方.
        assertTrue(shown, shown.contains("姓名：梁山伯") && shown.contains("对方：祝英台"));
    }
}
