package com.galbedex.sm;

import com.galbedex.baseproject.dao.entity.UserSystem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keys of the SMS verification SDK, and the screens that follow changes of the logged-in user.
 */
public class SmsSdkConfig {

    public static final String APP_KEY = "sm_sms_app_key";
    public static final String APP_SECRET = "sm_sms_app_secret";
    public static final String appKey = APP_KEY;
    public static final String appSecret = APP_SECRET;

    // Held weakly so a registered fragment that is gone is simply dropped.
    private static final List<WeakReference<MainTestView>> listeners = new ArrayList<>();

    public interface MainTestView {
        void onUserChanged(UserSystem newUser);
    }

    public static synchronized void registerListener(MainTestView listener) {
        for (WeakReference<MainTestView> ref : listeners) {
            if (ref.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Tells every registered screen that the logged-in user (after login, binding a phone, ...)
     * is now newUser.
     */
    public static synchronized void notifyUserChanged(UserSystem newUser) {
        Iterator<WeakReference<MainTestView>> it = listeners.iterator();
        while (it.hasNext()) {
            MainTestView listener = it.next().get();
            if (listener == null) {
                it.remove();
            } else {
                listener.onUserChanged(newUser);
            }
        }
    }
}
