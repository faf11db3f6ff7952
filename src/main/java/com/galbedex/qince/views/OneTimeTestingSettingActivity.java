/*
 * Shows the logged-in user's trial flag as a switch. Each toggle writes the new flag into the user
 * object first and then saves the whole user to the server. On success it shows a toast and sends
 * the user-info-change broadcast. On error it restores both the flag and the switch.
 */
package com.galbedex.qince.views;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.qince.R;

/**
 * 一测设置: a master turns the one-time test (trial 1 = on) on or off; the change is saved with the
 * user's profile.
 */
public class OneTimeTestingSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Switch trialSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_time_testing_setting;
    }

    @Override
    protected void initViewsAndEvents() {
        ((ImageButton) findViewById(R.id.ib_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_topbar_title)).setText("一测设置");
        trialSwitch = (Switch) findViewById(R.id.one_time_testing_switch);
        final UserSystem me = getLoginUser();
        if (me == null) {
            Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The checked state is set before the listener is attached, so loading the screen does not
        // trigger a save.
        trialSwitch.setChecked(me.getTrial() == 1);
        trialSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        final UserSystem me = getLoginUser();
        // The previous value is kept so the error path can roll the change back.
        final int old = me.getTrial();
        // The flag is changed before the request, so the profile that gets saved already carries
        // the new value.
        me.setTrial(isChecked ? 1 : 0);
        ManagerRegistry.getPostModelImpl().postUserSaveToServer(me, new ResultUICallback<ReturnJson>(this) {
            @Override
            public void onNext(ReturnJson returnJson) {
                Toast.makeText(OneTimeTestingSettingActivity.this, isChecked ? "一测已开启" : "一测已关闭", Toast.LENGTH_SHORT).show();
                BaseConfig.sendUserInfoChangeBroadcast(OneTimeTestingSettingActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Not saved: the switch and the user go back to what they were.
                me.setTrial(old);
                // The listener is detached while the switch is reset, so the rollback does not
                // call onCheckedChanged and start another save.
                trialSwitch.setOnCheckedChangeListener(null);
                trialSwitch.setChecked(old == 1);
                trialSwitch.setOnCheckedChangeListener(OneTimeTestingSettingActivity.this);
            }
        });
    }
}
