package com.galbedex.sm.ui.views.ques;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galbedex.sm.StandIn;

import org.robolectric.shadows.ShadowDialog;


/** Small helpers of the question tests: direct calls to the stand-in server and list layout. */
final class QuesCalls {
    private QuesCalls() {
    }

    /**
     * The app's database helper outlives a test (OpenHelperManager keeps it), so the users signed in
     * by earlier tests are still stored and the app takes the first of them as its user. This
     * empties the user table, as on a fresh install.
     */
    static void forgetStoredUsers() {
        try {
            com.j256.ormlite.table.TableUtils.clearTable(com.galbedex.baseproject.SmApplication.getHelper().getConnectionSource(),
                    com.galbedex.baseproject.dao.entity.UserSystem.class);
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts the pairs to the stand-in server's /sm/ path and returns the raw answer. */
    static String call(String path, String... kv) {
        return StandIn.call(path, kv);
    }

    /** Posts a question with a reward straight to the server, as another device would; returns its id. */
    static int ask(int userId, String text, int gold) {
        return Integer.parseInt(call("askquestion/addquestion.html", "appuserId", "" + userId, "queDes", text,
                "payPoint", "" + gold, "smaskquestiontypeid", "1"));
    }

    static void reply(int userId, int questionId, String text) {
        call("askquestion/replyask", "appuserId", "" + userId, "smAskQuestionId", "" + questionId, "replyDes", text);
    }

    /** The user's gold balance on the server. */
    static long gold(int userId) {
        String content = call("appuser/changevalue", "userId", "" + userId);
        return Long.parseLong(content.replaceAll(".*\"content\":\"(\\d+)#.*", "$1"));
    }

    /** Lays the list out on a tall screen so every row is bound. */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /**
     * Like StandIn.waitFor, but runs the main looper one task at a time with the clock a few
     * milliseconds on after each, so an animation that posts itself again (the pull-to-refresh
     * layout's scroll) reaches its end instead of looping at a frozen time.
     */
    static boolean waitFor(java.util.function.BooleanSupplier condition) {
        return waitFor(condition, 10000);
    }

    static void settle() {
        waitFor(() -> false, 600);
    }

    static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
        org.robolectric.shadows.ShadowLooper looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        long end = System.currentTimeMillis() + millis;
        do {
            for (int i = 0; i < 300 && !looper.isIdle(); i++) {
                looper.runOneTask();
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(5));
            }
            if (condition.getAsBoolean()) return true;
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
