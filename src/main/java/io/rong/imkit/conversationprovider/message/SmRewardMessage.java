/*
 * A RongIM message content tagged SM:RewardMsg that carries one '#'-separated string. encode
 * writes the string as UTF-8 JSON under "contentToMe", and the byte-array constructor reads it
 * back from there, so the two must use the same key.
 */
package io.rong.imkit.conversationprovider.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 打赏消息: contentToMe 为 '#' 分隔的 "问候#金额#类型#提示"
 */
@MessageTag("SM:RewardMsg")
public class SmRewardMessage extends MessageContent {
    private String contentToMe;

    public static SmRewardMessage obtain(String contentToMe) {
        SmRewardMessage message = new SmRewardMessage();
        message.contentToMe = contentToMe;
        return message;
    }

    /**
     * Rebuilds the message from the JSON bytes that encode() writes.
     */
    public SmRewardMessage(byte[] data) {
        try {
            // If the key is missing or the JSON is malformed, contentToMe stays null; a malformed
            // payload is only logged.
            contentToMe = new JSONObject(new String(data, "UTF-8")).optString("contentToMe", null);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private SmRewardMessage() {
    }

    public String getContentToMe() {
        return contentToMe;
    }

    @Override
    public byte[] encode() {
        try {
            // org.json's put with a null value removes the key, so a null contentToMe encodes as
            // {} and decodes back to null.
            return new JSONObject().put("contentToMe", contentToMe).toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }
}
