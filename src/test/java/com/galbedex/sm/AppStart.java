package com.galbedex.sm;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.DaoManager;
import com.galbedex.baseproject.dao.base.SmDbOpenHelper;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.sm.ui.WelcomeActivity;
import com.igexin.sdk.PushManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app from its launcher WelcomeActivity against the stand-in server, as a
 * new user would, and prints each screen it reaches with the texts it shows.
 * Run by {@code mvn -B -ntp -q test-compile exec:exec@start}; not a test (surefire leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // a tall phone, so that each screen shows its whole content
public class AppStart {
    private static final String[] TABS = {"自测", "休闲", "问答", "榜单", "我的"};

    /** The walk's own lines go straight to the terminal; the libraries' log lines are dropped. */
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true);

    public static void main(String[] args) {
        PrintStream out = System.out, err = System.err;
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        Result result = JUnitCore.runClasses(AppStart.class);
        System.setOut(out);
        System.setErr(err);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void walk() {
        OUT.println("stand-in server on 127.0.0.1:" + StandIn.server().port());

        String question = neighbourAsks("13900000001", "最近工作不顺，下半年会有转机吗？");
        note("0. Another phone asks a question; the server answers " + question);
        phone();
        note("1. First launch: no stored user");
        Activity welcome = StandIn.start(WelcomeActivity.class);
        screen(welcome);
        note("asks for the phone-state permission: " + StandIn.answerPermissions(welcome, true) + "; granted");
        Activity main = splash(welcome);
        tabs(main);

        note("5. Back: from the Me tab to 问答, then twice within two seconds");
        back(main);
        note("pager on tab " + ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        back(main);
        note("first back: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        back(main);
        note("second back: app left (finishing: " + main.isFinishing() + ")");

        note("6. Second launch: the stored user, and the advert cached by the first launch");
        Activity again = StandIn.start(WelcomeActivity.class);
        note("permission asked: " + (shadowOf(again).getLastRequestedPermission() != null));
        StandIn.waitFor(() -> StandIn.texts(again).toString().contains("跳过"), 5000);
        screen(again);
        StandIn.waitFor(() -> StandIn.texts(again).toString().contains("跳过 1 s"), 5000);
        note("the skip button counts down: " + StandIn.texts(again));
        main = splash(again);
        screen(main);

        note("7. A push: the client id bound on the server, then a pass-through message for the question");
        note("client id " + PushManager.getInstance().getClientid(main) + "; the server's for the user: " + serverCid());
        PushManager.getInstance().deliver(main, "{\"pageGoto\":2,\"smqId\":" + question + "}");
        services();
        screen(open(main));

        note("8. Logged out, the Me tab");
        try {
            UserSessionManager.getInstance().logout(null);
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
        main.findViewById(R.id.radioGroup_me).performClick();
        StandIn.settle();
        note("pager back on tab " + ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem() + " (问答)");
        Activity login = open(main);
        screen(login);
    }

    /** The push client id the server keeps for the logged-in user. */
    private static String serverCid() {
        int uid = UserSessionManager.getInstance().getUserSystem().getUserId();
        try (Response user = DownloadClient.get("http://test.service.example:9183/sm/appuser/getUser?uid=" + uid)) {
            return GsonSingleton.getInstance().fromJson(user.body().string(), UserSystem.class).getGetuiId();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another user registers and asks a question on the server, as the app's ask screen posts it; returns the answer. */
    static String neighbourAsks(String phone, String question) {
        StandIn.server();
        try {
            post("appuser/registermobile.html", "username", phone, "password", "e10adc3949ba59abbe56e057f20f883e");
            String user = post("appuser/loginmobile.html", "username", phone, "password", "e10adc3949ba59abbe56e057f20f883e");
            int id = GsonSingleton.getInstance().fromJson(user, UserSystem.class).getUserId();
            return post("askquestion/addquestion.html", "appuserId", String.valueOf(id), "queDes", question, "payPoint", "5",
                    "smaskquestiontypeid", "2");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String post(String path, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url("http://test.app-server.example:9183/sm/" + path).post(body.build()).build();
        try (Response response = DownloadClient.getClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Waits for the splash to go on, runs the services it started, and opens the next screen. */
    static Activity splash(Activity welcome) {
        StandIn.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null, 10000);
        services();
        UserSystem user = UserSessionManager.getInstance().getUserSystem();
        note("logged-in user: " + (user == null ? null : user.getUserId() + " " + user.getUserName()));
        Activity next = open(welcome);
        StandIn.waitFor(() -> false, 1500);
        services();
        return next;
    }

    private static void services() {
        for (String name : runServices()) {
            note("service started: " + name);
        }
    }

    /**
     * What a new process of the app starts from. Robolectric runs each test in a fresh application
     * but keeps the classes' static state: the database helper (and so the last test's database),
     * the cached DAOs and the logged-in user.
     */
    public static void newProcess() {
        try {
            Field helper = SmApplication.class.getDeclaredField("helper");
            helper.setAccessible(true);
            ((SmDbOpenHelper) helper.get(null)).close();
            OpenHelperManager.setHelper(null);
            helper.set(null, OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), SmDbOpenHelper.class));
            Field daos = DaoManager.class.getDeclaredField("daoCache");
            daos.setAccessible(true);
            ((Map<?, ?>) daos.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        UserSessionManager.getInstance().setUserSystem(null);
    }

    /** The device the app runs on: a phone with an IMEI, on Wi-Fi (the launch advert is fetched on Wi-Fi only). */
    public static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the activity that {@code from} started last, explicit or through its intent filter. */
    public static Activity open(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            ResolveInfo info = from.getPackageManager().resolveActivity(next, 0);
            next.setClassName(from, info.activityInfo.name);
        }
        Activity activity = StandIn.follow(from);
        while (shadowOf(from).getNextStartedActivity() != null) {
            // the rest (the permission dialog) was answered on the way
        }
        return activity;
    }

    /** Creates and starts each service the app asked for, as the system would; returns their names. */
    public static List<String> runServices() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
                names.add(type.getSimpleName());
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            StandIn.settle();
        }
        return names;
    }

    /** Shows each tab through its bottom button, once its data has loaded. */
    static void tabs(Activity main) {
        for (int i : new int[] {2, 0, 1, 3, 4}) {
            View page = tab(main, i);
            OUT.println("\n[tab " + i + " " + TABS[i] + "] " + fragment(main, i).getClass().getName());
            print(page);
        }
    }

    /** Taps the bottom button of tab {@code i} and returns the tab's view once its loading text is gone. */
    public static View tab(Activity main, int i) {
        int[] buttons = {R.id.radioGroup_self, R.id.radioGroup_info, R.id.radioGroup_main, R.id.radioGroup_rank, R.id.radioGroup_me};
        main.findViewById(buttons[i]).performClick();
        View page = fragment(main, i).getView();
        StandIn.waitFor(() -> !StandIn.texts(page).contains("加载中..."), 8000);
        StandIn.waitFor(() -> false, 1500); // the pictures
        return page;
    }

    public static Fragment fragment(Activity main, int i) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":" + i);
    }

    public static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StandIn.settle();
    }

    static void screen(Activity activity) {
        OUT.println("\n[screen] " + (activity == null ? null : activity.getClass().getName()));
        if (activity != null) {
            print(activity.getWindow().getDecorView());
        }
    }

    /** The texts shown, and how many pictures from the server. */
    static void print(View root) {
        OUT.println("  " + String.join(" | ", StandIn.texts(root)));
        int pictures = pictures(root);
        if (pictures > 0) {
            OUT.println("  (" + pictures + " pictures from the server)");
        }
    }

    private static int pictures(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // Glide keeps its request as the image view's tag; a complete one has put the picture in
        int n = view instanceof ImageView && view.getTag() instanceof com.bumptech.glide.request.Request
                && ((com.bumptech.glide.request.Request) view.getTag()).isComplete() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += pictures(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    static void note(String text) {
        OUT.println("-- " + text);
    }
}
