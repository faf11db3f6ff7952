/*
 * Exercises the app's push handling: the client id is stored locally before login and bound on the
 * server after it, pass-through messages open pages, a notification message raises a broadcast,
 * and logout clears the server binding and the chat token. Each test signs in a user, starts the
 * push service, then calls AppStart.runServices to run what was started. The helpers drain the
 * started-activity queue and read the server's stored client id over HTTP. Stored users are wiped
 * before and after each test.
 */
package com.galbedex.sm.getui;

import android.app.Application;
import android.content.Intent;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.sm.AppStart;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.listeners.LogoutService;
import com.galbedex.sm.ui.views.WebViewActivity;
import com.galbedex.sm.ui.views.myinfo.FollowAndFansActivity;
import com.galbedex.sm.ui.views.myinfo.MentionRecordActivity;
import com.galbedex.sm.ui.views.myinfo.MyMessageActivity;
import com.galbedex.sm.ui.views.ques.QuestionDetailActivity;
import com.getui.sm.GetuiManager;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTNotificationMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongIMConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-PUSH-*: the app's handling of Getui push, through the receiver that the SDK hands its events to. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The database helper outlives a test here, so the stored user is dropped before and after each test. */
    @Before
    @After
    public void noUser() throws SQLException {
        new GenericDao<UserSystem>(SmApplication.getHelper().getUserSystemDao()).deleteAll();
        // The in-memory session is cleared as well as the table, since tests compare it with null.
        UserSessionManager.getInstance().setUserSystem(null);
    }

    @Test
    public void clientIdBeforeLoginIsKeptAndBoundAfterLogin() throws IOException {
        GetuiManager.startService(app);
        AppStart.runServices();
        // Read before any login, so this is the id handed out for an install with no user; it must
        // already sit in the getui_cid preferences.
        String cid = PushManager.getInstance().getClientid(app);
        assertEquals(cid, app.getSharedPreferences("getui_cid", 0).getString("cid", null));
        UserSystem me = StandIn.signIn("13955530001");
        GetuiManager.startService(app);
        // With a user signed in, a second start must run exactly these two services, in this
        // order.
        assertEquals(Arrays.asList("MyPushIntentService", "MyPushMessageService"), AppStart.runServices());
        // The server receives the id asynchronously, so serverCid is polled until it equals the id
        // kept from before login.
        assertTrue(StandIn.waitFor(() -> cid.equals(serverCid(me))));
        // the server binds no unknown user
        assertTrue(StandIn.call("system/pushbind", "userId", "999999", "clientId", cid).contains("\"code\":0"));
    }

    @Test
    public void passThroughMessagesOpenTheirPages() {
        StandIn.signIn("13955530003");
        GetuiManager.startService(app);
        AppStart.runServices();
        // pageGoto 2 with smqId 15 must open the question page with 15 in smAskQuestionId;
        // getIntExtra's default of 0 makes a missing extra fail the check.
        PushManager.getInstance().deliver(app, "{\"pageGoto\":2,\"smqId\":15}");
        AppStart.runServices();
        Intent question = shadowOf(app).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(15, question.getIntExtra("smAskQuestionId", 0));
        assertEquals(Arrays.asList(FollowAndFansActivity.class.getName()), route("{\"pageGoto\":3}"));
        assertEquals(Arrays.asList(MentionRecordActivity.class.getName()), route("{\"pageGoto\":12}"));
        assertEquals(Arrays.asList(WebViewActivity.class.getName()),
                route("{\"pageGoto\":13,\"url\":\"http://test.service.example/a.html\",\"title\":\"活动\"}"));
        // Code 13 without a url, and an unknown code such as 99, both fall back to the message
        // list.
        assertEquals(Arrays.asList(MyMessageActivity.class.getName()), route("{\"pageGoto\":13}"));
        assertEquals(Arrays.asList(MyMessageActivity.class.getName()), route("{\"pageGoto\":99}"));
        // a question message without its id opens nothing
        assertEquals(new ArrayList<String>(), route("{\"pageGoto\":7}"));
        // Checked once after all the deliveries, so any one of them may have sent the unread
        // broadcast.
        assertTrue(sent(BaseConfig.ACTION_UNREAD_MESSAGE));
    }

    @Test
    public void plainMessageTellsTheAppThereIsANewQuestion() {
        GTNotificationMessage message = new GTNotificationMessage();
        message.setContent("新问题");
        Robolectric.buildService(MyPushIntentService.class).create().get().onNotificationMessageArrived(app, message);
        AppStart.runServices();
        Intent sent = null;
        // Keeps the last broadcast with this action; if none was sent, sent stays null and the
        // assertion below fails with a NullPointerException.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.master.openqs".equals(i.getAction())) {
                sent = i;
            }
        }
        // red must be 1; the default 0 comes back when the extra is absent.
        assertEquals(1, sent.getIntExtra("red", 0));
    }

    @Test
    public void logoutClearsTheServerClientIdAndTheChatToken() throws IOException {
        UserSystem me = StandIn.signIn("13955530004");
        GetuiManager.startService(app);
        AppStart.runServices();
        // The binding must exist first, otherwise the empty-string check after logout could not
        // show that logout changed it.
        assertTrue(StandIn.waitFor(() -> PushManager.getInstance().getClientid(app).equals(serverCid(me))));
        BaseConfig.startLogoutService(app);
        Intent logout = shadowOf(app).getNextStartedService();
        // Resolving through the package manager checks that the intent BaseConfig builds is
        // matched to LogoutService.
        assertEquals(LogoutService.class.getName(), app.getPackageManager().resolveService(logout, 0).serviceInfo.name);
        // Flags 0 and start id 1 run the service's start command once, directly on the test
        // thread.
        Robolectric.buildService(LogoutService.class, logout).create().startCommand(0, 1);
        // Logout leaves an empty string, not null, as the server's client id.
        assertTrue(StandIn.waitFor(() -> "".equals(serverCid(me))));
        assertNull(UserSessionManager.getInstance().getUserSystem());
        // The token must be an empty string; the null default would mean the key had been removed
        // instead.
        assertEquals("", app.getSharedPreferences(RongIMConfig.PREFS_RONGIM, 0).getString(RongIMConfig.PREFS_KEY_TOKEN, null));
    }

    /** The pages a pass-through message opens. */
    private List<String> route(String custom) {
        PushManager.getInstance().deliver(app, custom);
        AppStart.runServices();
        List<String> pages = new ArrayList<>();
        // Drains every started activity so the next call starts from an empty queue; inserting at
        // index 0 reverses the drain order.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            pages.add(0, i.getComponent().getClassName());
        }
        return pages;
    }

    /**
     * True if any broadcast since the application started carried this action, not only one from
     * the latest delivery.
     */
    private boolean sent(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the test server for the user and returns its Getui id; IOException is rethrown
     * unchecked so the method can be called inside waitFor's lambda.
     */
    private static String serverCid(UserSystem me) {
        try {
            String json = DownloadClient.get("http://test.service.example:9183/sm/appuser/getUser?uid=" + me.getUserId()).body().string();
            return GsonSingleton.getInstance().fromJson(json, UserSystem.class).getGetuiId();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
