// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager). There is no push server here:
// once initialized the SDK has a client id worked out from the device (the same on each start) and
// hands it to the app's registered GTIntentService; deliver() stands in for the push server sending
// a pass-through message. Tags are kept and checked with the SDK's rules (at most 200, at least 1 s
// apart).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static PushManager instance;
    private boolean started;
    private String clientId;
    private Class<? extends GTIntentService> intentService;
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
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "/" + Build.FINGERPRINT;
        clientId = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + device).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        Log.i(TAG, "push started, client id " + clientId);
        handOver(context, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    /** A service newly registered after initializing is handed the client id too. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        if (service == intentService) {
            return;
        }
        intentService = service;
        handOver(context, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    /** @return the client id, null until initialized */
    public String getClientid(Context context) {
        return clientId;
    }

    /** Stands in for the push server: a pass-through message with this payload reaches the app. */
    public void deliver(Context context, String payload) {
        handOver(context, new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8)));
    }

    /** Starts the app's GTIntentService with the event, once started and registered. */
    private void handOver(Context context, Intent event) {
        if (!started || intentService == null) {
            Log.i(TAG, "push not started or no service registered: nothing handed over");
            return;
        }
        context.startService(event.setClass(context, intentService));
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
