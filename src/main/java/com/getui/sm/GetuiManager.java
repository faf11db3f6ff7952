package com.getui.sm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.sm.getui.MyPushMessageService;
import com.igexin.sdk.PushManager;

import java.util.Map;

/**
 * 个推推送启动入口: 初始化推送服务, 并把已取得的 cid 交给 MyPushMessageService 与当前帐号绑定
 */
public class GetuiManager {

    public static void startService(Context context) {
        Context app = context.getApplicationContext();
        PushManager.getInstance().initialize(app);
        String cid = PushManager.getInstance().getClientid(app);
        // A cid that arrived before login was kept under "getui_cid".
        if (TextUtils.isEmpty(cid)) {
            Map<String, String> cached = AppUtil.getFromSharePreferences("getui_cid", "cid");
            cid = cached == null ? null : cached.get("cid");
        }
        if (!TextUtils.isEmpty(cid)) {
            Intent intent = new Intent(app, MyPushMessageService.class);
            intent.putExtra(MyPushMessageService.EXTRA_WHAT, MyPushMessageService.TYPE_BIND);
            intent.putExtra(MyPushMessageService.EXTRA_USER_ID, cid);
            app.startService(intent);
        }
    }
}
