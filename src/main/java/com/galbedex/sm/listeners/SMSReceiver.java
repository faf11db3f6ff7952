/*
 * Reads incoming SMS broadcasts, joins the message parts into one body and hands the first
 * standalone run of 4 to 6 digits to the listener. It does nothing when the extras, the listener
 * or the PDUs are missing.
 */
package com.galbedex.sm.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import cn.smssdk.SMSSDK;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码读取: 收到短信后取出其中的数字验证码交给监听器
 */
public class SMSReceiver extends BroadcastReceiver {

    /**
     * The lookarounds stop a match inside a longer number. In "order 12345678 code 4821", only
     * 4821 matches.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    private final SMSSDK.VerifyCodeReadListener listener;

    public SMSReceiver(SMSSDK.VerifyCodeReadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null || listener == null) {
            return;
        }
        // The "pdus" extra holds the raw message parts.
        Object[] pdus = (Object[]) bundle.get("pdus");
        if (pdus == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        // A long SMS arrives in several PDUs, so their bodies are joined before matching, which
        // keeps a code split across parts whole.
        for (Object pdu : pdus) {
            body.append(SmsMessage.createFromPdu((byte[]) pdu).getMessageBody());
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        // Only the first match is reported; an SMS without such a number is ignored.
        if (matcher.find()) {
            listener.onReadVerifyCode(matcher.group(1));
        }
    }
}
