package com.galbedex.sm.ui.views.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;



import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the User...Test classes: the Me tab, taps by text, and direct calls to the stand-in server. */
final class UserSteps {
    private UserSteps() {
    }

    /**
     * Keeps the paused test clock moving while the test runs, as a device's clock would: ultra-ptr's
     * autoRefresh scroller reposts itself until its time is up, so with a frozen clock the main
     * looper never idles. Use as a JUnit rule.
     */
    static org.junit.rules.TestRule flowingClock() {
        return new org.junit.rules.ExternalResource() {
            private volatile boolean on;

            @Override
            protected void before() {
                on = true;
                Thread clock = new Thread(() -> {
                    while (on) {
                        android.os.SystemClock.sleep(4);
                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }, "flowing-clock");
                clock.setDaemon(true);
                clock.start();
            }

            @Override
            protected void after() {
                on = false;
            }
        };
    }

    /** Posts to the stand-in server as another client would (to set up or read its state). */
    static String call(String path, String... keysAndValues) {
        return StandIn.call(path, keysAndValues);
    }

    /**
     * Signs in with the user table holding this user alone, as on a phone: the app's database
     * helpers are static and outlive a test, and BaseDao.getUserSystem reads the first row.
     */
    static UserSystem onlySignedIn(String phone) {
        try {
            com.galbedex.baseproject.SmApplication.getHelper().getUserSystemDao().deleteBuilder().delete();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
        return StandIn.signIn(phone);
    }

    /** The user as the server now holds it. */
    static UserSystem serverUser(int userId) {
        ReturnJson json = GsonSingleton.getInstance().fromJson(call("appuser/getuserbyid", "userId", String.valueOf(userId)), ReturnJson.class);
        return GsonSingleton.getInstance().fromJson(json.getContent(), UserSystem.class);
    }

    /** The main screen on the Me tab (我的). */
    static MainFragmentActivity meTab() {
        MainFragmentActivity main = StandIn.start(MainFragmentActivity.class);
        main.findViewById(R.id.radioGroup_me).performClick();
        StandIn.waitFor(() -> false, 1500);
        return main;
    }

    /** Starts the activity that {@code from} started last, resolving an implicit intent as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        if (next.getComponent() == null) {
            ResolveInfo info = from.getPackageManager().resolveActivity(next, 0);
            next.setClassName(from, info.activityInfo.name);
        }
        try {
            T started = StandIn.start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
            StandIn.waitFor(() -> false, 1000);
            return started;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the shown view whose text is {@code text} (or its nearest clickable parent, e.g. a list row). */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + StandIn.texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        StandIn.settle();
    }

    static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The window of the dialog shown last. */
    static View dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static Intent profile(int userId) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("otherUserId", userId);
    }

    static boolean shows(Activity activity, String text) {
        return StandIn.texts(activity).toString().contains(text);
    }
}
