/*
 * Drives the profile, phone-binding, personal-data and logout screens through Robolectric and
 * checks both the UI and the server-side user record. Each test signs in with its own phone
 * number, reaches a screen by tapping through the Me tab or starting it directly, fills it, and
 * confirms dialogs. It waits on asynchronous outcomes with `StandIn.waitFor` or `StandIn.settle`.
 * It then reads back the stored user with `serverUser`. The SMS test recovers the sent code by
 * scanning the log output tagged SMSSDK.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.views.widget.custom.time.TimeWheelView;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.listeners.LogoutService;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.galbedex.sm.ui.views.myinfo.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J-EDIT-PROFILE, J-BIND-PHONE, J-IMPROVE-DATA, J-LOGOUT. */
@RunWith(RobolectricTestRunner.class)
public class UserEditTest {
    /**
     * Applies the `UserSteps` clock rule around every test here, since the flows below depend on
     * dialogs and callbacks that complete over time.
     */
    @Rule
    public final TestRule clock = flowingClock();

    /**
     * Taps the Me tab's edit button and returns the activity that `main` launched, typed by the
     * caller's variable.
     */
    private InitDataActivity openProfile(MainFragmentActivity main) {
        main.findViewById(R.id.btn_edit_info).performClick();
        return next(main);
    }

    @Test
    public void completingTheProfileSavesItAndPaysTheReward() {
        UserSystem me = StandIn.signIn("13955504001");
        MainFragmentActivity main = meTab();
        // A freshly signed-in user has an incomplete profile, so the fill-info prompt must be
        // visible before editing.
        assertTrue("fill-info prompt", main.findViewById(R.id.fill_info_tv).isShown());
        InitDataActivity edit = openProfile(main);
        ((EditText) edit.findViewById(R.id.username)).setText("清风明月");
        edit.findViewById(R.id.setuser_girl).performClick();
        edit.findViewById(R.id.setuser_birthday).performClick();
        // Confirms the birthday picker at its default value; no date is chosen, so the check at
        // the end only requires a non-empty birthday.
        dialog().findViewById(R.id.baseproject_dt_confirm).performClick();
        StandIn.settle();
        edit.findViewById(R.id.setuser_city).performClick();
        // The city picker is confirmed at its default selection; settling afterwards lets the
        // chosen value reach the form before saving.
        dialog().findViewById(R.id.dearcount_confirm_txt).performClick();
        StandIn.settle();
        ((EditText) edit.findViewById(R.id.user_email)).setText("qingfeng@example.com");
        edit.findViewById(R.id.btn_save).performClick();
        // Saving asks for confirmation first; nothing is sent until the yes button in that dialog
        // is tapped.
        tap(dialog(), edit.getString(R.string.yes));
        // The reward dialog appears only after the save round-trip, so the test polls for its
        // button instead of reading it at once.
        assertTrue(StandIn.waitFor(() -> dialog().findViewById(R.id.baseproject_gold_btn) != null));
        assertTrue(StandIn.texts(dialog()).toString(), StandIn.texts(dialog()).toString().contains("完善资料奖励20金币"));
        dialog().findViewById(R.id.baseproject_gold_btn).performClick();
        assertTrue(edit.isFinishing());
        // Closing the reward dialog finishes the editor with result code 88, which its caller
        // receives.
        assertEquals(88, shadowOf(edit).getResultCode());

        UserSystem saved = serverUser(me.getUserId());
        assertEquals("清风明月", saved.getUserName());
        // Choosing `setuser_girl` stores sex 2, while the male radio button in the personal-data
        // test stores 1.
        assertEquals(2, saved.getSex());
        assertFalse(saved.getBirthday().isEmpty());
        assertEquals("qingfeng@example.com", saved.getEmail());
        // 40 is the expected balance after the 20-coin reward named in the dialog text is added.
        assertEquals(40, saved.getUserPoints());
    }

    @Test
    public void savingWithoutChangesOrWithABadEmailIsRefused() {
        StandIn.signIn("13955504002");
        InitDataActivity edit = openProfile(meTab());
        // With no field changed, save is refused by a toast and no dialog opens.
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("您未修改任何资料值,无需保存!", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.username)).setText("山水");
        edit.findViewById(R.id.setuser_city).performClick();
        dialog().findViewById(R.id.dearcount_confirm_txt).performClick();
        StandIn.settle();
        ((EditText) edit.findViewById(R.id.user_email)).setText("not-an-email");
        edit.findViewById(R.id.btn_save).performClick();
        tap(dialog(), edit.getString(R.string.yes));
        // The email check runs after the confirmation, so the name and city edits are still
        // rejected together with the bad email.
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        // The server name must not be the new value, which shows that a failed email check stores
        // nothing.
        assertNotEquals("山水", serverUser(UserSessionManager.getInstance().getUserSystem().getUserId()).getUserName());
    }

    @Test
    public void bindingAPhoneNeedsTheRightSmsCode() {
        UserSystem me = onlySignedIn("13955504003");
        InitDataActivity edit = openProfile(meTab());
        edit.findViewById(R.id.user_phone_layout).performClick();
        BindPhoneActivity bind = next(edit);
        ((EditText) bind.findViewById(R.id.phone_et)).setText("13955504099");
        bind.findViewById(R.id.code_btn).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 短信验证码
        assertTrue(StandIn.waitFor(() -> smsCode() != null));
        ((EditText) bind.findViewById(R.id.code_et)).setText("0000".equals(smsCode()) ? "1111" : "0000");
        bind.findViewById(R.id.ok_btn).performClick();
        // The wrong-code toast comes from an asynchronous check, so the test polls for it instead
        // of reading it right after the click.
        assertTrue(StandIn.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));

        ((EditText) bind.findViewById(R.id.code_et)).setText(smsCode());
        bind.findViewById(R.id.ok_btn).performClick();
        assertTrue(StandIn.waitFor(bind::isFinishing));
        assertEquals("13955504099", serverUser(me.getUserId()).getTelephone());
        Intent result = shadowOf(bind).getResultIntent();
        // Passes the bind screen's result intent to the editor with request and result codes 101,
        // the pair the editor handles to refresh its phone label.
        edit.onActivityResult(101, 101, result);
        assertEquals("13955504099", ((TextView) edit.findViewById(R.id.user_phone)).getText().toString());
    }

    /** The code the SMS stand-in "sent" (it logs it under the tag SMSSDK). */
    private static String smsCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // Walks the SMSSDK log from newest to oldest so that the latest code wins if several were
        // sent; returns null when none was logged yet, which keeps `waitFor` polling.
        for (int i = logs.size() - 1; i >= 0; i--) {
            // Matches the four digits that follow the verification-code label in a log message.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("验证码 (\\d{4})").matcher(logs.get(i).msg);
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

    @Test
    public void improvingPersonalDataSavesBirthAndPlaceAndReturnsTheConstellation() {
        UserSystem me = StandIn.signIn("13955504004");
        ImprovePersonalDataActivity improve = StandIn.start(ImprovePersonalDataActivity.class);
        improve.findViewById(R.id.rb_gender_male).performClick();
        improve.findViewById(R.id.tv_date).performClick();
        ((TimeWheelView) dialog().findViewById(R.id.time_year_view)).setCurrentItem(54);
        ((TimeWheelView) dialog().findViewById(R.id.time_month_view)).setCurrentItem(2);
        ((TimeWheelView) dialog().findViewById(R.id.time_day_view)).setCurrentItem(6);
        dialog().findViewById(R.id.time_confirm_txt).performClick();
        improve.findViewById(R.id.tv_address).performClick();
        // The address picker is confirmed at its default selection; the text it writes back is
        // captured next and compared with the stored city.
        dialog().findViewById(R.id.dearcount_confirm_txt).performClick();
        String place = ((TextView) improve.findViewById(R.id.tv_address)).getText().toString();
        assertFalse(place.isEmpty());
        improve.findViewById(R.id.btn_saves).performClick();
        assertTrue(StandIn.waitFor(improve::isFinishing));
        assertEquals(88, shadowOf(improve).getResultCode());
        // March 7 falls in Pisces, so the result intent carries that sign under the
        // `constellation` extra.
        assertEquals("双鱼座", shadowOf(improve).getResultIntent().getStringExtra("constellation"));
        UserSystem saved = serverUser(me.getUserId());
        assertEquals(1, saved.getSex());
        assertEquals("1990-03-07", saved.getBirthday());
        assertEquals(place, saved.getCity());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        StandIn.signIn("13955504005");
        InitDataActivity edit = openProfile(meTab());
        // Finds the logout entry by its visible text anywhere in the editor's window.
        tap(edit.getWindow().getDecorView(), "注销登录");
        tap(dialog(), "确定");
        // The confirmed logout only requests the service. The test takes the captured start intent
        // and runs the service itself with flags 0 and start id 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        Robolectric.buildService(LogoutService.class, service).create().startCommand(0, 1);
        StandIn.settle();
        // After the service and pending work finish, the session no longer holds a user.
        assertNull(UserSessionManager.getInstance().getUserSystem());
        Activity login = next(edit);
        assertNotNull(login);
        // The login screen is matched by its simple class name only.
        assertEquals("LoginActivity", login.getClass().getSimpleName());
    }
}
