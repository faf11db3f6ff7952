// Stand-in for the iAppPay SDK (com.iapppay.sdk.main.IAppPay). Billing is not available here: the
// SDK is only initialised, and no payment is ever made or reported paid.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.util.Log;

public class IAppPay {
    public static void init(Activity activity, int screenType, String appId) {
        Log.i("IAppPay", "init " + appId + " (stand-in: payments answer unpaid)");
    }
}
