/*
 * Settings screen that connects each row of its layout to a click handler in onClick, mirrors two
 * stored system settings (the auto-update switch and the image-display mode) and shows the size of
 * the disk cache. initViewsAndEvents registers the listeners, reads the install channel number
 * from manifest meta-data into channel, and then starts loadCacheSize, whose background task fills
 * cacheInfo and writes a summary into cacheText. onClick later passes channel to findMarketPackage
 * to choose which store app handles the rating link, and the cache row clears the files and resets
 * the same cacheText. onResume refreshes the image-mode label so that a change made on the
 * image-setting screen shows on return.
 */
package com.galbedex.sm.ui.views.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.net.task.BackgroundTask;
import com.galbedex.baseproject.net.retrofit.cacheproviders.SmDataProvider;
import com.galbedex.baseproject.util.AppUtil;
import com.galbedex.baseproject.util.ToastUtils;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.baseproject.views.widget.dialog.SocialShareDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.AppInstallUtil;
import com.galbedex.sm.ui.views.myinfo.AboutUsActivity;
import com.galbedex.sm.ui.views.myinfo.SettingImageShowActivity;

import io.rong.imkit.RongIMManager;

import org.xmlpull.v1.XmlPullParser;

import java.util.Map;

/**
 * 其他设置
 *
 */
public class OtherSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built once in initViewsAndEvents with its content requested for share kind 5, then shown
     * again each time the share row is tapped.
     */
    private SocialShareDialog shareDialog;
    /**
     * Channel number from the manifest meta-data. It stays 0 when the key is absent or the package
     * lookup fails, and it is the id matched against the market_info XML when rating.
     */
    private int channel;
    private TextView cacheText;
    /**
     * Filled on the background thread by loadCacheSize; the label text joins its "size" and "type"
     * entries.
     */
    private Map<String,String> cacheInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_settings;
    }

    @Override
    protected void initViewsAndEvents() {
        shareDialog = new SocialShareDialog(this);
        shareDialog.getShareInfoByShareKind(5);
        findViewById(R.id.ib_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_topbar_title)).setText("其它设置");
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        findViewById(R.id.ll_follow).setOnClickListener(this);
        findViewById(R.id.ll_rating).setOnClickListener(this);
        findViewById(R.id.ll_cache).setOnClickListener(this);
        findViewById(R.id.ll_list_image).setOnClickListener(this);
        cacheText = (TextView) findViewById(R.id.ll_cache_tv);
        findViewById(R.id.service_about).setOnClickListener(this);
        //换皮肤版不能分享
        if ( BaseConfig.IS_MAKEOVER ){
            findViewById(R.id.ll_share).setVisibility(View.GONE);
        }else {
            findViewById(R.id.ll_share).setOnClickListener(this);
        }

        findViewById(R.id.ll_about).setOnClickListener(this);
        SwitchCompat update_sw = (SwitchCompat) findViewById(R.id.update_sw);
        // The switch starts from the stored setting, and each toggle writes straight back to that
        // setting object, so there is no separate save step.
        update_sw.setChecked(UserSessionManager.getInstance()
                .getSystemSetting().isAutoUpdate());
        update_sw.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                UserSessionManager
                        .getInstance()
                        .getSystemSetting()
                        .setAutoUpdate(buttonView.isChecked());
            }
        });

        TextView tv = (TextView) findViewById(R.id.ll_list_image_tv);
        if (tv != null) {
            // Image-display mode 0 shows the adaptive label, 2 shows the "don't show" label, and
            // any other value shows the "show" label; onResume repeats the same mapping.
            switch (UserSessionManager.getInstance().getSystemSetting().getImageShow()){
                case 0:tv.setText("自适应");break;
                case 2:tv.setText("不显示");break;
                default:tv.setText("显示");
            }
        }
        //百度渠道号
		try {
			ApplicationInfo appInfo = this
					.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// getInt returns the supplied default of 0 when the channel key is missing from the
			// meta-data.
			channel = appInfo.metaData.getInt("BaiduMobAd_CHANNEL", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
        }
        // Started last, after cacheText has been looked up, because the task's result is written
        // into that view.
        loadCacheSize();
    }

    /**
     * BackgroundTask runs doSomethingBackground off the UI thread and hands its return value to
     * onNext, which casts it back to String for showCacheSummary. For example, a map with size
     * "12.5" and type "M" gives the label "12.5 M".
     */
    private void loadCacheSize() {
        new BackgroundTask() {
            @Override
            public Object doSomethingBackground() {
                return computeCacheSummary();
            }

            @Override
            public void onNext(Object o) {
                showCacheSummary((String) o);
            }

            public String computeCacheSummary() {
                cacheInfo = SmDataProvider.getInstance().getAllFilesSize(OtherSettingsActivity.this);
                return cacheInfo.get("size") + " " + cacheInfo.get("type");
            }

            public void showCacheSummary(String summary) {
                cacheText.setText(summary);

            }
        }.execute();
    }

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_cache:
                // Asks before clearing. The positive button dismisses the dialog, deletes the
                // cache files and, through the Runnable given to deleteFiles, sets the label to
                // "0M". The negative button has a null listener, so it only closes the dialog.
                new SmDefaultDialog.Builder(this)
                        .setMessage("应用缓存包括图片、音频、数据等，是否要清理应用缓存？")
                        .setPositiveButton("清理", new SmDefaultDialog.OnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                dialog.dismiss();
                                SmDataProvider.getInstance().deleteFiles(OtherSettingsActivity.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        cacheText.setText("0M");
                                    }
                                });
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            case R.id.ll_follow://关注  跳转微博app
                // The profile page is opened through the app's own URI scheme only when its
                // package is installed; otherwise the install prompt is shown instead of starting
                // an intent that nothing handles.
                boolean sinaExist=AppInstallUtil.isAppInstalled(this,"com.sina.weibo");
                if(sinaExist){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("sinaweibo://userinfo?uid=1234567890"));
                    startActivity(intent);
                }else{
                    AppInstallUtil.showInstallPrompt(this);
                }
                break;

            case R.id.ll_rating:
                // Store package for this install channel, or null when no market entry has a
                // matching id; the two try blocks below split on that result.
                String packageName = findMarketPackage(channel);
                try {
                    if(packageName==null ||packageName.isEmpty()){
                        Uri shopurl = Uri.parse("market://details?id=" + getPackageName());
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, shopurl);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(marketIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(OtherSettingsActivity.this, "您所安装的版本在本机未找到对应市场，请直接反馈我们！");
                }

                try {
                    // Matching store found: the same link, but setPackage pins it to that store
                    // app. If that start fails, the catch retries without a package, and the toast
                    // is shown only when the retry also throws.
                    if(!(packageName==null ||packageName.isEmpty())){
                        Log.d("OtherSettingActivity", "packageName "+packageName);
                        Uri shopurl = Uri.parse("market://details?id=" + getPackageName());
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, shopurl);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        marketIntent.setPackage(packageName);
                        startActivity(marketIntent);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    try{
                        Uri shopurl = Uri.parse("market://details?id=" + getPackageName());
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, shopurl);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(marketIntent);
                    }catch (Exception e2) {
                        e2.printStackTrace();
                        ToastUtils.show(OtherSettingsActivity.this, "您所安装的版本在本机未找到对应市场，请直接反馈我们！");
                    }
                }
                break;
            case R.id.service_about://呼叫客服

                // Two-item list: index 0 opens customer service through AppUtil.openQQCustom, and
                // any other index starts the in-app customer-service chat.
                new AlertDialog.Builder(this).setTitle("呼叫客服").setItems(new String[]{"转往QQ客服", "应用内客服"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(which==0)
                            AppUtil.openQQCustom(OtherSettingsActivity.this);
                        else
                            RongIMManager.getInstance().startCustomerServiceChat(OtherSettingsActivity.this);
                    }
                }).show();
                break;
            case R.id.ll_list_image: //图片列表
                // The image-display choice is made on SettingImageShowActivity, and onResume picks
                // up the new value when the user comes back.
                Intent imageSettingIntnet = new Intent(this,
                        SettingImageShowActivity.class);
                startActivity(imageSettingIntnet);
                break;
            case R.id.ll_share://分享
                shareDialog.show();
                break;
            case R.id.ll_about:
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Walks the market_info XML event by event with the pull parser until it reaches the first
     * "market" start tag whose id attribute equals channelId as text, then returns that tag's
     * package_name. For example, channelId 7 matches id="7" but not id="07". If an exception is
     * thrown, the walk stops and the method returns null. The parser is closed in finally on every
     * path.
     */
    private String findMarketPackage(int channelId) {
        String packageName = null;
        XmlResourceParser x = getResources().getXml(R.xml.market_info);
        try {
            int eventType = x.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (x.getName().equals("market")) {
                        if (String.valueOf(channelId).equals(
                                x.getAttributeValue(null, "id"))) {
                            packageName = x.getAttributeValue(null,
                                    "package_name");
                            // Leaves the while loop at once, so for duplicate ids the first entry
                            // wins.
                            break;
                        }
                    }
                }
                // Advances to the next parser event; the loop condition re-checks for the end of
                // the document.
                eventType = x.next();
            }
        } catch (Exception e) {
        } finally {
            x.close();
        }
        return packageName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView tv = (TextView) findViewById(R.id.ll_list_image_tv);

        if (tv != null) {
            switch (UserSessionManager.getInstance().getSystemSetting().getImageShow()){
                case 0:tv.setText("自适应");break;
                case 2:tv.setText("不显示");break;
                default:tv.setText("显示");
            }
        }
    }
}
