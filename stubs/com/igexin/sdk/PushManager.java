// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager). Push registers nothing real: no
// client id is ever given out and no message arrives. Tags are kept and checked with the SDK's
// rules (at most 200, at least 1 s apart).
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";
    private static PushManager instance;
    private boolean started;
    private Tag[] tags = new Tag[0];
    private long lastSetTag;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        started = true;
        Log.i(TAG, "push started (stand-in: nothing registered)");
    }

    /** @return null: no client id is ever registered here */
    public String getClientid(Context context) {
        return null;
    }

    public void stopService(Context context) {
        started = false;
        Log.i(TAG, "push stopped");
    }

    /** @return 0 on success, 20001 too many tags, 20002 called too often */
    public int setTag(Context context, Tag[] tags, String sn) {
        if (tags.length > 200) {
            return 20001;
        }
        long now = System.currentTimeMillis();
        if (now - lastSetTag < 1000) {
            return 20002;
        }
        lastSetTag = now;
        this.tags = tags;
        return 0;
    }
}
