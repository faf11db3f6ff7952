package com.galbedex.sm;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the other screens what the ask flow did, by the broadcasts they listen to.
 */
public class AppNavigator {

    /** Received by MyInfoFragment, UserInfoActivity and MasterMyOrderFragment: reload. */
    public static final String ACTION_REFRESH_MY_INFO = "com.myinfo.fragment";
    /** Received by QuestionListFragment: reload the question list (both lists act only on is_refresh). */
    public static final String ACTION_REFRESH_QUESTIONS = "com.refresh.after.ask.ques";

    /** A question was kept as a local draft when leaving the first ask step. */
    public static void onAskQuestionSaved(Context context) {
        context.sendBroadcast(new Intent(ACTION_REFRESH_MY_INFO).putExtra("is_refresh", true));
    }

    /** The submitted question was stored locally. */
    public static void onQuestionSaved(Context context) {
        context.sendBroadcast(new Intent(ACTION_REFRESH_MY_INFO).putExtra("is_refresh", true));
    }

    /** The server accepted the question: the lists and the gold balance change. */
    public static void onQuestionSubmitted(Context context) {
        context.sendBroadcast(new Intent(ACTION_REFRESH_QUESTIONS).putExtra("is_refresh", true));
        context.sendBroadcast(new Intent(ACTION_REFRESH_MY_INFO).putExtra("is_refresh", true));
    }
}
