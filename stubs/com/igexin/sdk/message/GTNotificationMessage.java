// Stand-in for the Getui push SDK (com.igexin.sdk.message.GTNotificationMessage): a notification
// message that arrived. The stand-in push server sends pass-through messages only.
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
