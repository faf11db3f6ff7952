/*
 * Turns each SDK callback into one startService call, so the work happens in MyPushMessageService.
 * Every intent carries EXTRA_WHAT to choose the handling, plus a single string extra under a key
 * that depends on the event.
 */
package com.galbedex.sm.getui;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

/**
 * 个推事件接收服务: SDK 把 cid、透传消息和通知消息交给这里, 再按 EXTRA_WHAT 交给
 * MyPushMessageService 处理
 */
public class MyPushIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The client id goes under EXTRA_USER_ID with the bind type.
        handOn(context, MyPushMessageService.TYPE_BIND, MyPushMessageService.EXTRA_USER_ID, clientid);
    }

    /**
     * The payload is the pass-through JSON with its "pageGoto".
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // A message without a payload is dropped; otherwise the bytes are decoded as UTF-8 text.
        if (payload != null) {
            handOn(context, MyPushMessageService.TYPE_PAGE_GOTO, MyPushMessageService.EXTRA_CUSTOM_CONTENT,
                    new String(payload, StandardCharsets.UTF_8));
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Only the notification's content text is forwarded.
        handOn(context, MyPushMessageService.TYPE_MESSAGE, MyPushMessageService.EXTRA_MESSAGE, msg.getContent());
    }

    /**
     * Starts MyPushMessageService explicitly by class. what selects the handling, and key/value is
     * the one payload extra.
     */
    private static void handOn(Context context, int what, String key, String value) {
        Intent intent = new Intent(context, MyPushMessageService.class);
        intent.putExtra(MyPushMessageService.EXTRA_WHAT, what);
        intent.putExtra(key, value);
        context.startService(intent);
    }
}
