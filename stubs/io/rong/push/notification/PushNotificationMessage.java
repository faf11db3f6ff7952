// Stand-in for RongCloud push (io.rong.push.notification.PushNotificationMessage): one notification.
package io.rong.push.notification;

import java.io.Serializable;

public class PushNotificationMessage implements Serializable {
    /**
     * Nothing in this stub ever sets these fields, so both getters give null, whereas the
     * RongCloud SDK fills them from the notification that arrived.
     */
    private String targetId;
    private String pushContent;

    public String getTargetId() {
        return targetId;
    }

    public String getPushContent() {
        return pushContent;
    }
}
