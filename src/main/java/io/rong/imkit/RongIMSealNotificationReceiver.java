/*
 * Receives push notification callbacks. Arrival is only logged. A click also sends the
 * unread-message broadcast through BaseConfig before it is logged. Both callbacks return false.
 */
package io.rong.imkit;

import android.content.Context;

import com.galbedex.baseproject.BaseConfig;
import com.orhanobut.logger.Logger;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongIMSealNotificationReceiver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        Logger.d("RongLog","onNotificationMessageArrived");
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        // The broadcast goes out before the log call, using the context that was passed into the
        // click callback.
        BaseConfig.sendUnreadMessageBroadcast(context);
        Logger.d("RongLog","onNotificationMessageClicked");
        return false;
    }
}
