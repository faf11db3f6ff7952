/*
 * Tests the account screens by building real activities with Robolectric and following the intents
 * each one starts, against StandIn's server. Before each test the server is fetched and the device
 * is left with no user, both in the UserSystem table and in the session. Every controller that
 * start builds is recorded so close can tear it down afterwards. SMS codes are taken from the
 * SMSSDK log after the send dialog, and a screen that returns a result is driven by peeking at the
 * request, following it, then handing the result back with receiveResult.
 */
package com.galbedex.sm.ui.views.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.listeners.LogoutService;
import com.galbedex.sm.ui.AgreementActivity;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.myinfo.BindPhoneActivity;
import com.galbedex.sm.ui.views.myinfo.InitDataActivity;

import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, reset password, third-party and guest login, agreement, bind phone, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Tests that use this number first create its account through StandIn.signIn and then sign
     * out, so that the login itself runs from an empty device.
     */
    private static final String PHONE = "13920000001";

    /**
     * Filled by start and emptied of use in close. A screen built any other way is not torn down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void noUser() throws Exception {
        // StandIn.server() is called before signOut in every test.
        StandIn.server();
        signOut();
    }

    /** Forgets the stored user, as if nobody had logged in on this device. */
    private static void signOut() throws Exception {
        // Both the stored user rows and the in-memory session are cleared. The rows go in one
        // delete call that takes the full list from queryForAll.
        Dao<UserSystem, Integer> dao = SmApplication.getHelper().getUserSystemDao();
        dao.delete(dao.queryForAll());
        UserSessionManager.getInstance().setUserSystem(null);
    }

    /** Screens are destroyed after each test, so their SMS handlers don't hear the next test's codes. */
    @After
    public void close() {
        // The lifecycle steps run in order: pause, then stop, then destroy.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass replaces the intent's component but keeps its extras, so an intent taken from
        // another screen can start the real target. setup() runs the activity through create,
        // start and resume.
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        opened.add(c);
        StandIn.settle();
        // The activity is returned only after settle, so work that was started during creation has
        // already run.
        return c.get();
    }

    private <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    @SuppressWarnings("unchecked")
    private Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off the queue, so each follow moves to the next
        // start not yet seen. The class is loaded from the component name.
        Intent next = shadowOf(from).getNextStartedActivity();
        return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // The click is followed by settle, so any asynchronous result of the click has run before
        // the caller asserts.
        a.findViewById(id).performClick();
        StandIn.settle();
    }

    /** Asks for an SMS code on the screen and returns the one the SMS stand-in logged for it. */
    private static String smsCode(Activity a, int button) {
        click(a, button);
        // The code button opens a dialog that asks how to send the code, and the test checks its
        // title before choosing item 0.
        ShadowAlertDialog choose = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("选择发送方式：", choose.getTitle().toString());
        choose.clickOnItem(0);
        // The toast is awaited before the log is read, so the log entry for this request is
        // already present.
        StandIn.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // Uses the last SMSSDK log entry, and the regex keeps the four digits that follow the
        // marker. For example, a message ending in "验证码 4821 ..." yields "4821". A message that
        // does not match comes back unchanged.
        return logs.get(logs.size() - 1).msg.replaceAll(".*验证码 (\\d{4}).*", "$1");
    }

    private Activity phoneLogin(String phone, String password) throws Exception {
        // Phone login is reached the way a user gets there: from LoginActivity, through the phone
        // button.
        Activity login = start(LoginActivity.class);
        click(login, R.id.login_phone_btn);
        Activity a = follow(login);
        type(a, R.id.login_phone_et, phone);
        type(a, R.id.login_phone_password, password);
        click(a, R.id.login_ok_btn);
        // Success finishes the screen, and failure shows a toast. The helper waits for either one
        // and leaves it to callers to check which happened.
        StandIn.waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    private static void assertHome(Activity from, String phone) {
        // Consumes the next started intent. That intent must open the home screen with from_login
        // set to true, and the session must hold the given phone.
        Intent home = shadowOf(from).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("from_login", false));
        assertEquals(phone, UserSessionManager.getInstance().getUserSystem().getLoginName());
    }

    @Test
    public void phoneLoginOpensHomeAsThatUser() throws Exception {
        StandIn.signIn(PHONE);
        signOut();
        // The test relies on accounts made by StandIn.signIn taking the password 123456.
        Activity a = phoneLogin(PHONE, "123456");
        assertTrue(a.isFinishing());
        assertHome(a, PHONE);
    }

    @Test
    public void wrongPasswordOrUnknownPhoneStaysOut() throws Exception {
        StandIn.signIn(PHONE);
        signOut();
        Activity a = phoneLogin(PHONE, "654321");
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The toast is reset so the next assertion sees only the second attempt's toast, not the
        // first one's.
        ShadowToast.reset();
        a = phoneLogin("13920000099", "123456");
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
        // a is now the second login screen, which must have started nothing, and the session must
        // still be empty.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(UserSessionManager.getInstance().getUserSystem());
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        Activity login = start(PhoneLoginActivity.class);
        click(login, R.id.login_register_btn);
        // peek leaves the request on the queue so follow can still take it. The peeked intent is
        // kept for receiveResult later.
        Intent asked = shadowOf(login).peekNextStartedActivityForResult().intent;
        Activity reg = follow(login);
        assertEquals("注册新账号", ((TextView) reg.findViewById(R.id.login_title)).getText().toString());
        type(reg, R.id.login_phone_et, "13920000002");
        String code = smsCode(reg, R.id.icon_find_code);
        type(reg, R.id.login_phone_password, "abcdef");
        // a wrong code is refused by the SMS check and registers nothing
        type(reg, R.id.login_phone_code, code.equals("0000") ? "1111" : "0000");
        click(reg, R.id.login_ok_btn);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        // A fresh code is requested after the failed attempt, and the newest log entry supplies
        // it.
        code = smsCode(reg, R.id.icon_find_code);
        type(reg, R.id.login_phone_code, code);
        click(reg, R.id.login_ok_btn);
        StandIn.waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Result code 101 is the value the login screen receives below.
        assertEquals(101, shadowOf(reg).getResultCode());
        // the number comes back to the login screen, and the new password logs in
        shadowOf(login).receiveResult(asked, 101, shadowOf(reg).getResultIntent());
        assertEquals("13920000002", ((EditText) login.findViewById(R.id.login_phone_et)).getText().toString());
        type(login, R.id.login_phone_password, "abcdef");
        click(login, R.id.login_ok_btn);
        StandIn.waitFor(login::isFinishing);
        assertHome(login, "13920000002");
    }

    @Test
    public void registeringATakenPhoneIsRefused() throws Exception {
        StandIn.signIn(PHONE);
        // The screen is started directly with intent_type 0, the same mode the agreement test
        // uses, for a number that already has an account.
        Activity reg = start(PhoneFindAndRegisterActivity.class, new Intent().putExtra("intent_type", 0));
        type(reg, R.id.login_phone_et, PHONE);
        String code = smsCode(reg, R.id.icon_find_code);
        type(reg, R.id.login_phone_code, code);
        type(reg, R.id.login_phone_password, "abcdef");
        click(reg, R.id.login_ok_btn);
        // The server answers asynchronously, so the refusal toast is awaited before the screen is
        // checked still open.
        StandIn.waitFor(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号已被注册", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void resetPasswordLogsInWithTheNewOne() throws Exception {
        StandIn.signIn("13920000003");
        signOut();
        Activity login = start(PhoneLoginActivity.class);
        click(login, R.id.login_forget_btn);
        Activity reset = follow(login);
        assertEquals("找回密码", ((TextView) reset.findViewById(R.id.login_title)).getText().toString());
        // In reset mode the agreement link is hidden.
        assertEquals(View.GONE, reset.findViewById(R.id.tv_agree).getVisibility());
        type(reset, R.id.login_phone_et, "13920000003");
        type(reset, R.id.login_phone_code, smsCode(reset, R.id.icon_find_code));
        type(reset, R.id.login_phone_password, "newpass1");
        click(reset, R.id.login_ok_btn);
        StandIn.waitFor(reset::isFinishing);
        assertEquals("重设成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13920000003", UserSessionManager.getInstance().getUserSystem().getLoginName());
        signOut();
        // After the reset the old password 123456 must be refused, which shows the new one
        // replaced it.
        phoneLogin("13920000003", "123456");
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirdPartyLoginFailsAndGuestLoginEntersHome() throws Exception {
        // every screen that needs a login reaches this one through the implicit action
        Intent reach = new Intent(SmApplication.ACTION_HEADER + ".LoginActivity").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(reach, 0).activityInfo.name);
        // Gives the device a fixed ANDROID_ID before the guest login is tried.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "loginTestDevice");
        Activity login = start(LoginActivity.class);
        click(login, R.id.login_wechat_btn);
        // A failed WeChat authorization shows a toast, starts nothing and leaves no user in the
        // session.
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserSessionManager.getInstance().getUserSystem());
        click(login, R.id.login_visitor_btn);
        StandIn.waitFor(login::isFinishing);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), home.getComponent().getClassName());
        UserSystem guest = UserSessionManager.getInstance().getUserSystem();
        // A guest user gets a name that starts with the guest prefix.
        assertTrue(guest.getUserName().startsWith("游客"));
        // the home screen's popup names the visitor login
        start(MainFragmentActivity.class, home).onWindowFocusChanged(true);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("游客登录", ((TextView) popup.getContentView().findViewById(R.id.popup_user_message)).getText().toString());
    }

    @Test
    public void agreementsShowTheirTerms() throws Exception {
        Activity reg = start(PhoneFindAndRegisterActivity.class, new Intent().putExtra("intent_type", 0));
        click(reg, R.id.tv_agree);
        Activity terms = follow(reg);
        assertTrue(StandIn.texts(terms).contains("用户协议"));
        String url = shadowOf((WebView) terms.findViewById(R.id.agreement_web)).getLastLoadedUrl();
        assertTrue(new String(terms.getAssets().open(url.replace("file:///android_asset/", "")).readAllBytes(), "UTF-8").contains("用户协议"));
        // the withdrawal tips open the terms the server sends
        StandIn.signIn(PHONE);
        Activity server = start(AgreementActivity.class);
        // The server's terms arrive asynchronously, through loadDataWithBaseURL, so the test waits
        // until that call has happened.
        StandIn.waitFor(() -> shadowOf((WebView) server.findViewById(R.id.xy_txt)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) server.findViewById(R.id.xy_txt)).getLastLoadDataWithBaseURL().data.contains("用户协议"));
    }

    @Test
    public void bindPhoneStoresTheVerifiedNumber() throws Exception {
        UserSystem me = StandIn.signIn("13920000004");
        Activity edit = start(InitDataActivity.class);
        click(edit, R.id.user_phone_layout);
        Intent asked = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Activity bind = follow(edit);
        // The code button stays disabled until a phone number is typed.
        assertFalse(bind.findViewById(R.id.code_btn).isEnabled());
        type(bind, R.id.phone_et, "13920000005");
        assertTrue(bind.findViewById(R.id.code_btn).isEnabled());
        type(bind, R.id.code_et, smsCode(bind, R.id.code_btn));
        click(bind, R.id.ok_btn);
        StandIn.waitFor(bind::isFinishing);
        assertEquals(101, shadowOf(bind).getResultCode());
        shadowOf(edit).receiveResult(asked, 101, shadowOf(bind).getResultIntent());
        assertEquals("13920000005", ((TextView) edit.findViewById(R.id.user_phone)).getText().toString());
        // Signing in again reads the user back from the server, whose telephone must now be the
        // bound number.
        assertEquals("13920000005", StandIn.signIn("13920000004").getTelephone());
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() throws Exception {
        StandIn.signIn("13920000006");
        Activity edit = start(InitDataActivity.class);
        click(edit, R.id.commit_btn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // commit_btn opens a confirm dialog, identified here by its text, and its positive button
        // starts the logout.
        assertTrue(StandIn.texts(confirm.getWindow().getDecorView()).contains("您确定要注销当前知命帐号吗？"));
        confirm.findViewById(R.id.baseproject_default_positive).performClick();
        StandIn.settle();
        // Confirming starts a service. Robolectric only records that start, so the test builds
        // LogoutService with the recorded intent and delivers a start command to it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        Robolectric.buildService(LogoutService.class, service).create().startCommand(0, 1);
        StandIn.settle();
        assertNull(UserSessionManager.getInstance().getUserSystem());
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // After logout the user is gone, login is opened, and the edit screen finishes.
        assertTrue(edit.isFinishing());
    }
}
