/*
 * Opens a screen through an implicit intent whose action is the app's package name plus
 * ".action.UserInfoActivity", passing otherUserId as an int extra.
 */
package com.galbedex.baseproject.views;

import android.content.Context;
import android.content.Intent;

public class ActivityRoute {

    public static void startUserInfoActivity(Context context, int otherUserId) {
        Intent intent = new Intent(context.getPackageName() + ".action.UserInfoActivity");
        intent.putExtra("otherUserId", otherUserId);
        context.startActivity(intent);
    }
}
