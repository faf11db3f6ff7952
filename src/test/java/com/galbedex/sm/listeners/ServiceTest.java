/*
 * Runs the background services and receivers directly with Robolectric. These are the init service
 * that loads a signed-in user's data, the after-login service with its storage warning, new-user
 * banner and update download, the launch-advert service that stores only over wifi, and the crash
 * handler whose stored report is uploaded once. Each test finds the service intent the app
 * started, builds and runs that service itself, then waits on the database or on shown dialogs for
 * asynchronous results. Tables and the session are cleared before and after every test. The
 * helpers read tables, broadcasts and dialog view trees.
 */
package com.galbedex.sm.listeners;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.entity.AmountDescription;
import com.galbedex.baseproject.dao.entity.CrashBean;
import com.galbedex.baseproject.dao.entity.SmScreenAdvert;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.widget.NewUserGoldDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J-BG-*: the background services and receivers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The database helper outlives a test here, so the stored rows are dropped before and after each test. */
    @Before
    @After
    public void freshTables() throws SQLException {
        StandIn.server();
        new GenericDao<UserSystem>(SmApplication.getHelper().getUserSystemDao()).deleteAll();
        new GenericDao<AmountDescription>(SmApplication.getHelper().getAmountDescriptionDao()).deleteAll();
        new GenericDao<SmScreenAdvert>(SmApplication.getHelper().getSmScreenAdvertDao()).deleteAll();
        UserSessionManager.getInstance().setUserSystem(null);
        // Question types are reset to null because the tests treat null as not yet loaded.
        UserSessionManager.getInstance().setMasterQuestionTypes(null);
    }

    @Test
    public void appInitLoadsTheUsersDataAndAsksForTheCrashUpload() throws SQLException {
        StandIn.signIn("13955540001");
        UserSessionManager.startInitService(app);
        Intent init = shadowOf(app).getNextStartedService();
        // Resolving through the package manager confirms that the start intent maps to
        // AppInitService before it is run by hand.
        assertEquals(AppInitService.class.getName(), app.getPackageManager().resolveService(init, 0).serviceInfo.name);
        // handleIntent runs the intent service's work on the test thread instead of a worker
        // thread.
        Robolectric.buildIntentService(AppInitService.class, init).create().handleIntent();
        assertTrue(StandIn.waitFor(() -> UserSessionManager.getInstance().getMasterQuestionTypes() != null));
        // Index 1 is the second type, so the loaded list must hold at least two.
        assertEquals("待付款", UserSessionManager.getInstance().getMasterQuestionTypes().get(1).getTypename());
        // Amount descriptions are stored separately from the types, so they are polled on their
        // own.
        assertTrue(StandIn.waitFor(() -> amounts() > 0));
        assertNotNull(RongIM.getInstance());
        assertTrue(sent(BaseConfig.ACTION_UPLOAD_CRASH));
    }

    @Test
    public void appInitWithoutAUserOnlyAsksForTheCrashUpload() throws SQLException {
        // An empty intent with no signed-in user: only the crash-upload broadcast may follow.
        Robolectric.buildIntentService(AppInitService.class, new Intent()).create().handleIntent();
        StandIn.settle();
        assertTrue(sent(BaseConfig.ACTION_UPLOAD_CRASH));
        // Null types and zero amounts show nothing user-specific was fetched, which is why setup
        // resets both.
        assertNull(UserSessionManager.getInstance().getMasterQuestionTypes());
        assertEquals(0, amounts());
    }

    @Test
    public void afterLoginShowsTheNewUserBannerOnceWarnsOfLowStorageAndOffersTheUpdateWhoseUnsignedPackageIsRefused() {
        int me = StandIn.signIn("13955540002").getUserId();
        // With Robolectric's 4096-byte blocks, 12800 available blocks give 12800 × 4096 =
        // 52,428,800 bytes, which must trigger the low-storage warning.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 12800, 12800); // 50 MB free
        Activity home = StandIn.start(MainFragmentActivity.class);
        Intent after = null;
        // Tries up to 50 rounds, each a short pause with a never-true condition. Each round drains
        // every service the home screen started and keeps the one aimed at AfterLoginService; the
        // others are discarded.
        for (int i = 0; i < 50 && after == null; i++) {
            StandIn.waitFor(() -> false, 100);
            for (Intent s = shadowOf(home).getNextStartedService(); s != null; s = shadowOf(home).getNextStartedService()) {
                // Intents without a component are skipped, because reading their class name would
                // throw.
                if (s.getComponent() != null && AfterLoginService.class.getName().equals(s.getComponent().getClassName())) {
                    after = s;
                }
            }
        }
        assertNotNull(after);
        Robolectric.buildService(AfterLoginService.class, after).create().startCommand(0, 1);
        assertTrue(StandIn.waitFor(() -> shown("容量不足") != null));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof NewUserGoldDialog && d.isShowing()));
        // The server's update check is queried directly, and its reply must carry an empty content
        // field.
        assertTrue(StandIn.call("system/checksm", "userId", "" + me).contains("\"content\":\"\""));
        assertTrue(StandIn.waitFor(() -> shown("知命升级为1.1.0版本了!") != null));
        click(shown("版本了!"), "马上升级");
        // not on wifi: the user is asked first
        click(shown("坚持下载"), "坚持下载");
        // The requested permission is granted before the toast and the download service are
        // checked.
        StandIn.answerPermissions(home, true);
        assertEquals("正在后台更新中...", ShadowToast.getTextOfLatestToast());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadAppIntentService.class.getName(), download.getComponent().getClassName());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildIntentService(DownloadAppIntentService.class, download).create().handleIntent();
        StandIn.settle();
        // the server's package arrived (an unanswered download leaves the empty file) and, not signed like the app, was deleted
        assertFalse(new File(BaseConfig.DEFAULT_OUTSIDE_DIR + "upgrade", "zhiming.apk").exists());
        assertEquals("更新包下载失败", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure notification is looked up by the service's own notificationId and must carry
        // the retry text.
        Notification n = shadowOf(nm).getNotification(DownloadAppIntentService.notificationId);
        assertEquals("下载失败,请点击重新下载!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // a package signed like the app would be handed to the installer through the app's file provider
        File apk = new File(Environment.getExternalStorageDirectory(), "sm/upgrade/zhiming.apk");
        // getUriForFile throws IllegalArgumentException when no provider path covers the file, so
        // a non-null result shows the upgrade path is shared under the package name plus
        // .fileprovider.
        assertNotNull(android.support.v4.content.FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", apk));
    }

    @Test
    public void launchAdvertIsKeptOnThePhoneOnlyOverWifi() throws SQLException {
        // No network has been set yet, so this first run must store no advert.
        Robolectric.buildService(LaunchImageService.class).create().startCommand(0, 1);
        // A fixed pause with a condition that never holds, giving the service time to store
        // something if it were going to.
        StandIn.waitFor(() -> false, 1500);
        // The query may return null or an empty list, and both count as nothing stored.
        assertTrue(adverts() == null || adverts().isEmpty());
        // Marking the active network as connected wifi is the only change before the second run.
        network(ConnectivityManager.TYPE_WIFI);
        Robolectric.buildService(LaunchImageService.class).create().startCommand(0, 1);
        assertTrue(StandIn.waitFor(() -> adverts() != null && !adverts().isEmpty()));
        SmScreenAdvert ad = adverts().get(0);
        assertEquals("default/ad/launch.jpg", ad.getImgurl());
        // The image must have been written to the local path, not just recorded in the row.
        assertTrue(new File(ad.getLocalUrl()).length() > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anUncaughtExceptionIsStoredAndUploadedOnceAtTheNextStart() throws Exception {
        GenericDao<CrashBean> dao = new GenericDao<>(SmApplication.getHelper().getCrashBeanDao());
        dao.deleteAll();
        StandIn.signIn("13955540003");
        // The exception escapes on its own thread, so the uncaught-exception handler runs on that
        // thread, and join waits until it has stored the report.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash 13");
        });
        crashing.start();
        crashing.join();
        CrashBean stored = dao.queryAll().get(0);
        assertTrue(stored.getContent(), stored.getContent().startsWith("java.lang.IllegalStateException: crash 13"));
        // The stored uid is the signed-in user's id as a string.
        assertEquals(String.valueOf(UserSessionManager.getInstance().getUserSystem().getUserId()), stored.getUid());
        BaseConfig.sendUploadCrashDataBroadcast();
        // After the upload broadcast the local crash table must empty, and both a null and an
        // empty result are accepted.
        assertTrue(StandIn.waitFor(() -> {
            try {
                List<CrashBean> left = dao.queryAll();
                return left == null || left.isEmpty();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }));
        // Reads the private db field of the object StandIn.server returns, then that object's logs
        // list, by reflection. Exactly one log holding the crash text shows the report was
        // uploaded once and not repeated.
        Field db = StandIn.server().getClass().getDeclaredField("db");
        db.setAccessible(true);
        Field logs = db.getType().getDeclaredField("logs");
        logs.setAccessible(true);
        assertEquals(1, ((List<Map<String, Object>>) logs.get(db.get(StandIn.server()))).stream()
                .filter(l -> String.valueOf(l.get("content")).contains("crash 13")).count());
    }

    // ---- helpers ----

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Subtype 0, available true and state CONNECTED make the given type the active, connected
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static long amounts() {
        try {
            List<AmountDescription> l = new GenericDao<AmountDescription>(SmApplication.getHelper().getAmountDescriptionDao()).queryAll();
            // A null query result counts as zero rows.
            return l == null ? 0 : l.size();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<SmScreenAdvert> adverts() {
        try {
            return new GenericDao<SmScreenAdvert>(SmApplication.getHelper().getSmScreenAdvertDao()).queryAll();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean sent(String action) {
        return last(action) != null;
    }

    /**
     * Later matches overwrite earlier ones, so this returns the latest broadcast with the action,
     * or null when there is none.
     */
    private Intent last(String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }

    /** The shown dialog holding text, or null. */
    private static Dialog shown(String text) {
        // Only dialogs still showing count, and the first whose view tree holds the text is
        // returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    private static void click(Dialog d, String text) {
        // A missing dialog fails here, with the text as the message; a missing button fails on the
        // next line with a NullPointerException.
        assertNotNull(text, d);
        find(d.getWindow().getDecorView(), text).performClick();
        StandIn.settle();
    }

    /**
     * Depth-first search for the first TextView whose text contains the given text; buttons match
     * too, since Button extends TextView. Returns null if nothing matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
