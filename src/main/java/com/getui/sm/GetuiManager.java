package com.getui.sm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.sm.getui.MyPushIntentService;
import com.galbedex.sm.getui.MyPushMessageService;
import com.igexin.sdk.PushManager;

import java.util.Map;

/**
 * 个推推送启动入口: 初始化推送服务并注册 MyPushIntentService (SDK 把 cid 与消息交给它);
 * SDK 尚无 cid 时, 把登录前缓存的 cid 交给 MyPushMessageService 与当前帐号绑定
 */
public class GetuiManager {

    public static void startService(Context context) {
        Context app = context.getApplicationContext();
        PushManager.getInstance().initialize(app);
        PushManager.getInstance().registerPushIntentService(app, MyPushIntentService.class);
        // The SDK hands a cid it has to MyPushIntentService. One that arrived before login was
        // kept under "getui_cid".
        if (!TextUtils.isEmpty(PushManager.getInstance().getClientid(app))) {
            return;
        }
        Map<String, String> cached = AppUtil.getFromSharePreferences("getui_cid", "cid");
        String cid = cached == null ? null : cached.get("cid");
        if (!TextUtils.isEmpty(cid)) {
            Intent intent = new Intent(app, MyPushMessageService.class);
            intent.putExtra(MyPushMessageService.EXTRA_WHAT, MyPushMessageService.TYPE_BIND);
            intent.putExtra(MyPushMessageService.EXTRA_USER_ID, cid);
            app.startService(intent);
        }
    }
}
