/*
 * Shows a non-cancelable dialog offering an app update, whose title, body and two button labels
 * may each be a String or a string resource id. The views are built in the constructor, but show()
 * attaches the "next" handler and applies the don't-show-again checkbox visibility, so
 * setNoShowVisible must run before show(). The upgrade button dismisses the dialog and confirms
 * first unless the network check returns 2. It then requests storage write permission when the
 * context is an Activity and starts a download service. The next button saves the checkbox into
 * the auto-update setting and runs the optional callback.
 */
package com.galbedex.sm.ui.views.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.util.PermissionUtil;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.listeners.DownloadAppIntentService;

public class UpgradeDialog extends Dialog {

    private Context context;
    private Object title;
    private Object content;
    private Object upgradeText;
    private Object nextText;
    /**
     * Read only when the next button is clicked, so it may be set any time before then; null means
     * nothing extra runs.
     */
    private Runnable nextListener;
    /**
     * Read only inside show(); defaults to showing the checkbox.
     */
    private boolean noShowVisible = true;
    private TextView nextUpgradeView;
    private CheckBox noShowCheckBox;

    /**
     * title、contentText、upgradeText、nextText 均可为 String 或字符串资源 id
     */
    public UpgradeDialog(Context context, Object title, Object contentText, Object upgradeText, Object nextText) {
        super(context, R.style.ultimate_custom_dialog_style);
        this.context = context;
        this.title = title;
        this.content = contentText;
        this.upgradeText = upgradeText;
        this.nextText = nextText;
        // Runs after all fields are assigned, because initView resolves the texts from them.
        initView();
    }

    public UpgradeDialog setOnNextListener(Runnable nextListener) {
        this.nextListener = nextListener;
        return this;
    }

    /**
     * Takes effect at the next show() call, not on a dialog already showing.
     */
    public UpgradeDialog setNoShowVisible(boolean noShowVisible) {
        this.noShowVisible = noShowVisible;
        return this;
    }

    private void initView() {
        //开始布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade, null);
        ((TextView)view.findViewById(R.id.tips_title_txt)).setText(resolveText(context, title));
        ((TextView)view.findViewById(R.id.tips_content_txt)).setText(resolveText(context, content));
        TextView upgrateTxt = (TextView)view.findViewById(R.id.to_upgrade_txt);
        upgrateTxt.setText(resolveText(context, upgradeText));
        upgrateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upgrade dialog closes before the confirmation dialog opens, so at most one
                // of them is on screen.
                dismiss();
                // Only a network check result of 2 downloads immediately; any other result shows a
                // confirmation whose negative button has a null listener and only closes it.
                if (AppUtil.isNetWorkConnected() != 2) {
                    new SmDefaultDialog.Builder(context).setMessage("您当前不在wifi网络环境。为节约您的数据流量，建议您在连接wifi环境下载更新包。").setNegativeButton("暂不下载", null).setPositiveButton("坚持下载",
                            new SmDefaultDialog.OnClickListener() {
                                @Override
                                public void onClick(Dialog dialog, int which) {
                                    startUpdate();
                                }
                            }).show();
                } else {
                    startUpdate();
                }
            }
        });
        nextUpgradeView = (TextView)view.findViewById(R.id.next_upgrade_txt);
        nextUpgradeView.setText(resolveText(context, nextText));
        noShowCheckBox = (CheckBox)view.findViewById(R.id.update_noshow_anymore);
        setContentView(view);
        // Back and outside taps cannot close the dialog, so the user must press one of the two
        // buttons.
        setCancelable(false);
    }

    /**
     * With an Activity context the download waits for the permission callback; any other context
     * starts the download with no permission check.
     */
    private void startUpdate() {
        if (context instanceof Activity) {
            PermissionUtil.checkAndRequestPermissions(((Activity)context), new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "正在后台更新中...", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, DownloadAppIntentService.class);
                    // The update code comes from the app's manifest metadata under UPDATE_CODE and
                    // is appended to the query string.
                    String downUrl = "http://test.app-update.example/sm/android_client_update.html?doAction=downloadUpdateFile&and_code=" + AppUtil.getAppMetaData(context, "UPDATE_CODE") + "&complete=0";
                    intent.putExtra("downUrl", downUrl);
                    com.orhanobut.logger.Logger.t("知命下载").d(downUrl);
                    // The service is started from the application instance, not from the dialog's
                    // context.
                    SmApplication.getInstance().startService(intent);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // A denied permission only shows a toast; the dialog is already dismissed, so
                    // the user must trigger the upgrade again.
                    Toast.makeText(context, "应用未获得读写读写权限，下载更新包失败", Toast.LENGTH_SHORT).show();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Toast.makeText(context, "正在后台更新中...", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, DownloadAppIntentService.class);
            String downUrl = "http://test.app-update.example/sm/android_client_update.html?doAction=downloadUpdateFile&and_code=" + AppUtil.getAppMetaData(context, "UPDATE_CODE") + "&complete=0";
            intent.putExtra("downUrl", downUrl);
            com.orhanobut.logger.Logger.t("知命下载").d(downUrl);
            SmApplication.getInstance().startService(intent);
        }
    }

    @Override
    public void show() {
        nextUpgradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The setting stores the inverse of the checkbox: left unchecked it becomes true,
                // checked it becomes false. When the checkbox is hidden it stays at its layout
                // default.
                UserSessionManager.getInstance().getSystemSetting().setAutoUpdate(!noShowCheckBox.isChecked());
                if (nextListener != null) {
                    nextListener.run();
                }
            }
        });
        // GONE also removes the checkbox's space from the layout, not just its drawing.
        noShowCheckBox.setVisibility(noShowVisible ? View.VISIBLE : View.GONE);
        super.show();
    }

    /**
     * A String is returned as is and an Integer is looked up as a resource id. Any other type,
     * including null, yields null, which a TextView shows as empty text.
     */
    private static String resolveText(Context context, Object obj) {
        if (obj instanceof String) {
            return obj.toString();
        } else if (obj instanceof Integer) {
            return context.getString(((Integer)obj));
        } else {
            return null;
        }
    }
}
