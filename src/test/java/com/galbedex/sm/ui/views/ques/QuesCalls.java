package com.galbedex.sm.ui.views.ques;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galbedex.sm.R;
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

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the birth time and place offered first in their dialogs, as a person confirming them would. */
    static void pickBirthTimeAndPlace(Activity page) {
        page.findViewById(R.id.tv_birthdate).performClick();
        dialog().findViewById(R.id.baseproject_dt_confirm).performClick();
        StandIn.settle();
        page.findViewById(R.id.tv_birthplace).performClick();
        dialog().findViewById(R.id.dearcount_confirm_txt).performClick();
        StandIn.settle();
    }
}
