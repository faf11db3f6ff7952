// Stand-in for Mob SMSSDK (cn.smssdk.SMSSDK). No text message is sent: a code request makes a
// random 4-digit code for the number and writes it to the log (tag "SMSSDK"); submitting checks
// the code entered against it. Answers come to the registered handlers on a worker thread, as the
// real SDK's do.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    public interface VerifyCodeReadListener {
        void onReadVerifyCode(String verifyCode);
    }

    /**
     * Here initSDK only logs the app key and ignores the context and secret, while the real SMSSDK
     * sets itself up with them before any code request.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
        Log.i(TAG, "initSDK " + appKey);
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        sendCode(EVENT_GET_VERIFICATION_CODE, country, phone, "短信");
    }

    public static void getVoiceVerifyCode(String country, String phone) {
        sendCode(EVENT_GET_VOICE_VERIFICATION_CODE, country, phone, "语音");
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String sent = codes.get(country + phone);
        if (sent != null && sent.equals(code)) {
            codes.remove(country + phone);
            Map<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
        }
    }

    private static void sendCode(int event, String country, String phone, String way) {
        if (phone == null || !phone.matches("\\d{11}")) {
            answer(event, RESULT_ERROR, new Throwable("手机号码格式错误"));
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(country + phone, code);
        Log.i(TAG, way + "验证码 " + code + " 发往 +" + country + " " + phone);
        answer(event, RESULT_COMPLETE, true);
    }

    private static void answer(final int event, final int result, final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler h : handlers) {
                    h.afterEvent(event, result, data);
                }
            }
        }, "SMSSDK").start();
    }
}
