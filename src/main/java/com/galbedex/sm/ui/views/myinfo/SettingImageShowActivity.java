/*
 * Lets the user pick one of three image-display modes, stored as an int on the session's
 * SmSystemSetting. A value of 0 checks the adjust row, 2 checks the no-images row, and any other
 * value checks the always row. initViewsAndEvents reads the current value and checks the matching
 * box. Each row click works out the new value, rechecks the boxes and writes the value straight
 * back to the same setting object.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.SmSystemSetting;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;

public class SettingImageShowActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.setting_image_show_adjust)
    RelativeLayout settingImageShowAdjust;
    @BindView(R.id.setting_image_show_adjust_cb)
    CheckBox settingImageShowAdjustCb;
    @BindView(R.id.setting_image_show_always)
    RelativeLayout settingImageShowAlways;
    @BindView(R.id.setting_image_show_always_cb)
    CheckBox settingImageShowAlwaysCb;
    @BindView(R.id.setting_image_show_no)
    RelativeLayout settingImageShowNo;
    @BindView(R.id.setting_image_show_no_cb)
    CheckBox settingImageShowNoCb;


    /**
     * The session's setting object, obtained once; onClick writes the chosen value into it.
     */
    private SmSystemSetting setting;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_image_show;
    }

    @Override
    protected void initViewsAndEvents() {
        setToolBarTitle("图片浏览设置");
        setToolBarBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hideToolBarRightButton();
        setting = UserSessionManager.getInstance().getSystemSetting();
        selectImageShowOption(setting.getImageShow());
        settingImageShowAdjust.setOnClickListener(this);
        settingImageShowAlways.setOnClickListener(this);
        settingImageShowNo.setOnClickListener(this);

    }

    /**
     * Clears all three boxes before checking one, so exactly one stays checked. Unknown values
     * fall through to the always row.
     */
    private void selectImageShowOption(int i) {
        settingImageShowAlwaysCb.setChecked(false);
        settingImageShowAdjustCb.setChecked(false);
        settingImageShowNoCb.setChecked(false);
        switch (i) {
            case 2:
                settingImageShowNoCb.setChecked(true);
                break;
            case 0:
                settingImageShowAdjustCb.setChecked(true);
                break;
            default:
                settingImageShowAlwaysCb.setChecked(true);
                break;

        }
    }


    @Override
    public void onClick(View view) {
        // Starts at 1 so that the always row, or any id without a case, selects the always mode.
        int i = 1;
        switch (view.getId()) {
            case R.id.setting_image_show_adjust:
                i = 0;
                break;
            case R.id.setting_image_show_no:
                i = 2;
                break;
        }
        selectImageShowOption(i);
        setting.setImageShow(i);
    }

}
