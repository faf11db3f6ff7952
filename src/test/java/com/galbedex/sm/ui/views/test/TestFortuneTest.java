/*
 * Robolectric tests of the personal-fortune card on tab 1 of the home screen. Each test signs in
 * with its own phone number, because TestScreens notes that the session and database outlive a
 * test. Setup goes straight to the server through StandIn.call or TestScreens.fetch, and the
 * screens are driven by clicks. Results are checked on screen and also by posting to MAIN, where
 * an escaped "kind" field reads 1 after the free customisation and -1 after the unpaid order.
 */
package com.galbedex.sm.ui.views.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.util.ConstellationUtil;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.DailyAlmanacActivity;
import com.galbedex.sm.ui.views.myinfo.ImprovePersonalDataActivity;
import com.galbedex.sm.ui.views.myinfo.MyPersonalFortuneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The personal fortune of tab 1: J-FORTUNE-VIEW, J-FORTUNE-CUSTOM-FREE, J-FORTUNE-CUSTOM-PAID.
 */
@RunWith(RobolectricTestRunner.class)
public class TestFortuneTest {
    /**
     * The answer carries JSON inside a string, which is why the assertions match backslash-escaped
     * quotes.
     */
    private static final String MAIN = "http://test.app-server.example:9183/sm/selftest/mainfreetest";

    /**
     * J-IMPROVE-DATA, J-FORTUNE-CUSTOM-FREE: without birth data the fortune card leads to 完善资料; after the profile is
     * completed, "马上定制" makes the fortune and shows it.
     */
    @Test
    public void completedProfileCustomisesTheFortune() {
        Activity main = TestScreens.relax("13977600001");
        main.findViewById(R.id.relax_yiji_layout).performClick();
        // follow returns the screen the tap started, here the almanac.
        assertEquals(DailyAlmanacActivity.class, StandIn.follow(main).getClass());
        main.findViewById(R.id.relax_today_yunshi_layout).performClick();
        // With no birthday saved, the fortune card leads to the profile form instead of a fortune.
        assertEquals(ImprovePersonalDataActivity.class, StandIn.follow(main).getClass());
        int me = UserSessionManager.getInstance().getUserSystem().getUserId();
        StandIn.call("appuser/saveuser", "userId", "" + me, "sex", "1", "birthday", "1990-06-01"); // as 完善资料 saves it
        // Feeds the fragment the result the profile screen would return: code 88, the sign name,
        // and the index ConstellationUtil computes for 1 June 1990. That date matches the birthday
        // saved just above, and Calendar.JUNE avoids the zero-based month mistake a plain 5 or 6
        // invites.
        TestScreens.relaxFragment(main).onActivityResult(0, 88,
                new Intent().putExtra("constellation", "双子座").putExtra("constellationIndex",
                        ConstellationUtil.getConstellationIndex(new GregorianCalendar(1990, Calendar.JUNE, 1).getTime())));
        assertTrue(TestScreens.dialogTexts().contains("星座：双子座"));
        // The offer is kept so the wait below can tell the success dialog apart from it, since
        // both are reached only as the latest dialog.
        Dialog offer = TestScreens.dialog();
        offer.findViewById(R.id.btn_positive).performClick();
        assertTrue(StandIn.waitFor(() -> TestScreens.dialog() != offer && TestScreens.dialogTexts().contains("定制成功")));
        // Checks that the customisation was stored on the server, not only shown.
        String relax = TestScreens.fetch(MAIN, "userId", "" + me);
        assertTrue(relax.contains("\\\"kind\\\":1") && relax.contains("huangliJson")); // the card now opens the fortune

        // The success dialog's positive button leads to the fortune screen.
        TestScreens.dialog().findViewById(R.id.btn_positive).performClick();
        Activity fortune = StandIn.follow(main);
        assertEquals(MyPersonalFortuneActivity.class, fortune.getClass());
        // Joining all texts into one string lets a substring span views, and passing it as the
        // message prints the whole screen on failure.
        String shown = String.valueOf(StandIn.texts(fortune));
        assertTrue(shown, shown.contains("双子座今日运势") && shown.contains("今日综合运势：[综合运势："));
    }

    /** J-FORTUNE-VIEW: the fortune card opens my fortune, which switches to the week and the month. */
    @Test
    public void fortuneCardShowsDayWeekAndMonth() {
        TestScreens.signIn("13977600002");
        int me = UserSessionManager.getInstance().getUserSystem().getUserId();
        // A birthday of 1990-08-01 plus a stored custom fortune of type 5 set up the screen, which
        // is then expected to name 狮子座.
        StandIn.call("appuser/saveuser", "userId", "" + me, "birthday", "1990-08-01");
        TestScreens.fetch("http://test.app-server.example:9183/sm/askquestion/customfortune.html",
                "appuserId", "" + me, "constellationtype", "5");
        Activity main = TestScreens.relax("13977600002");
        // With a fortune already stored, the card is visible and opens the fortune directly,
        // unlike in the first test.
        assertTrue(main.findViewById(R.id.relax_today_yunshi_layout).isShown());
        main.findViewById(R.id.relax_today_yunshi_layout).performClick();
        Activity fortune = StandIn.follow(main);
        String name = UserSessionManager.getInstance().getUserSystem().getUserName();
        // The greeting is built from the signed-in user's own name, read from the session.
        assertTrue(StandIn.texts(fortune).contains(name + "，你好"));
        assertTrue(String.valueOf(StandIn.texts(fortune)).contains("狮子座今日运势"));
        assertTrue(StandIn.texts(fortune).contains("分享"));
        assertTrue(((RatingBar) fortune.findViewById(R.id.rb_zonghe_fortune)).getRating() >= 2);

        // The month tab replaces the texts later, so the new heading is awaited rather than
        // asserted at once.
        fortune.findViewById(R.id.tv_month_fortune).performClick();
        assertTrue(StandIn.waitFor(() -> String.valueOf(StandIn.texts(fortune)).contains("狮子座本月运势")));
        assertTrue(String.valueOf(StandIn.texts(fortune)).contains("本月综合运势：["));

        // the custom-fortune broadcast's implicit action reaches the same screen
        Intent implicit = new Intent("com.galbedex.sm.ACTION_FORTUNE").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // This only resolves the implicit intent within the app's own package; no activity is
        // started.
        assertEquals(MyPersonalFortuneActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(implicit, 0).activityInfo.name);
    }

    /** J-FORTUNE-CUSTOM-PAID: the 八字 order form checks its fields, orders, and payment answers unpaid. */
    @Test
    public void paidCustomFortuneStaysUnpaid() {
        // The id signIn returns is used to save a 1980 birthday before the home screen loads.
        StandIn.call("appuser/saveuser", "userId", "" + StandIn.signIn("13977600003").getUserId(), "birthday", "1980-01-01");
        Activity main = TestScreens.relax("13977600003");
        main.findViewById(R.id.relax_tools_fortune_bg_iv).performClick();
        // The form is kept because later dialogs sit on top of it, and TestScreens.dialog returns
        // only the newest.
        Dialog form = TestScreens.dialog();
        assertTrue(TestScreens.dialogTexts().contains("专业命理师按您的生辰八字，每日推算您的专属运势"));
        ((EditText) form.findViewById(R.id.dialog_custom_dingzhi_name)).setText("李四");
        form.findViewById(R.id.dialog_custom_dingzhi_ok_btn).performClick();
        // With just the name filled, the order is refused by a toast that asks for the birth date.
        assertEquals("请选择您的出生日期", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.dialog_custom_dingzhi_layout2).performClick();
        // The solar wheels are set to 1988-06-01 10:00; pickDate turns the year wheel to an offset
        // from 1930 and the month and day wheels to zero-based items.
        TestScreens.pickDate(true, 1988, 6, 1, 10, 0);
        form.findViewById(R.id.dialog_custom_dingzhi_layout3).performClick();
        // layout3 opens a second dialog, and its confirm button fills the birthplace back into the
        // form.
        TestScreens.dialog().findViewById(R.id.dearcount_confirm_txt).performClick();
        String filled = String.valueOf(StandIn.texts(form.getWindow().getDecorView()));
        assertTrue(filled, filled.contains("公历1988-06-01") && filled.contains("出生地:"));

        // A condition that never holds makes waitFor run its full 1100 span. The result is not
        // checked, so the only effect is time passing before the order is tapped again.
        StandIn.waitFor(() -> false, 1100);
        form.findViewById(R.id.dialog_custom_dingzhi_ok_btn).performClick();
        assertTrue(StandIn.waitFor(() -> "您手机未安装微信客户端".equals(ShadowToast.getTextOfLatestToast())));
        // The form stays open after the WeChat toast, and the server's kind becomes -1, as the
        // next lines check.
        assertTrue(form.isShowing());
        int me = UserSessionManager.getInstance().getUserSystem().getUserId();
        assertTrue(TestScreens.fetch(MAIN, "userId", "" + me).contains("\\\"kind\\\":-1"));
    }
}
