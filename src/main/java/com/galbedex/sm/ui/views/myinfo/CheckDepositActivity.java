/*
 * Keeps the gold-coin deposit screen but asks through CheckDepositExitDialog first on back or the
 * toolbar back button; only the dialog's OK button closes the screen.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.view.View;

import com.galbedex.baseproject.views.widget.dialog.CheckDepositExitDialog;

/**
 * 余额不足时的补充值: 充值页面的固定商品形式, 离开前确认是否放弃充值
 */
public class CheckDepositActivity extends GoldCoinsDepositActivity {

    @Override
    public void onBackPressed() {
        new CheckDepositExitDialog(this).setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }
}
