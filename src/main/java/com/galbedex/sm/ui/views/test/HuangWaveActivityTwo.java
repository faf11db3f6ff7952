/*
 * Runs a fortune-drawing screen. Either a strong phone tilt followed by stillness, or a tap on the
 * swing button, asks the server for a draw while a progress dialog shows. When the result arrives,
 * valuesCallback parses it into testValues and posts message 0 two seconds later. Message 0 swaps
 * the progress dialog for a result dialog, whose button opens a resolution dialog that renders the
 * HTML answer. The single dialog field always holds the newest dialog, so each step dismisses
 * whatever the previous step showed. Both dialogs read testValues, so message 0 must not run
 * before a response has been parsed.
 */
package com.galbedex.sm.ui.views.test;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.json.bean.SmSelfTestingValuesJson;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ActivityCallback;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.OpenLingUtil;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.baseproject.views.widget.dialog.SocialShareDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ShakeDetector;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.IOException;
import java.sql.SQLException;

import okhttp3.Call;

public class HuangWaveActivityTwo extends BaseActivity implements View.OnClickListener {
    private ImageView shakeImage;
    private ImageButton backButton;
    private Button swingButton;

    private SmSelfTestingValuesJson testValues;
    private int selfTestingId;
    private SocialShareDialog shareDialog;
    /**
     * Stays null if building it throws SQLException in initViewsAndEvents; the swing button checks
     * for that before playing it.
     */
    private OpenLingUtil swingOpenLing = null;
    private OpenLingUtil shakeOpenLing;
    private Animation rotateAnimation;
    private Button againButton;
    private WebView resultWebView;
    private Dialog dialog = null;
    private ShakeDetector shakeSensor;
    /**
     * Set by the first reading beyond ±10; cleared when the stillness check requests a draw.
     */
    private boolean shakeTriggered = false;
    /**
     * Counts zero-tilt readings since the last strong reading; a strong reading resets it to 0.
     */
    private int stillCount = 0;

    private TextView resultText;
    private Button resolutionButton;

    @Override
    public int getLayoutId() {
        return R.layout.huangwave_two;
    }

    @Override
    protected void initViewsAndEvents() {
        shareDialog = new SocialShareDialog(this);
        shareDialog.getShareInfoByShareKind(3);
        // Falls back to -1 when the launching intent has no such extra, and that value is still
        // sent with every request.
        selfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);

        try {
            // Each player is built from a raw sound resource and a DAO; if either constructor
            // throws, the try skips the rest and leaves the remaining player unset.
            swingOpenLing = new OpenLingUtil(this, R.raw.cq, getHelper().getSyhcDao());
            shakeOpenLing = new OpenLingUtil(this, R.raw.left, getHelper().getSyhcDao());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Loaded once and reused; it is started on each button-driven draw and cleared in
        // ValuesRequestCallback.onFinish.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate1);
        bindViews();
        bindEvents();
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        shakeImage = (ImageView) findViewById(R.id.shake_aval_img);
        swingButton = (Button) findViewById(R.id.automatic_swing_check_btn);

    }

    private void bindEvents() {
        shakeSensor = new ShakeDetector(this);
        shakeSensor.setShakeListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake(int tilt) {
                try {
                    // Only readings outside the range -10 to 10 count as a shake. For example, 12
                    // plays the shake sound and arms the trigger, while 7 only turns the image.
                    if (tilt != 0 && (tilt < -10 || tilt > 10)) {
                        shakeOpenLing.openLing(HuangWaveActivityTwo.this);
                        shakeTriggered = true;
                        stillCount = 0;
                    }
                    // Nonzero readings are pushed 10 degrees further from level, so 3 becomes 13
                    // and -4 becomes -14. Only an exact 0 leaves the image level and counts as
                    // stillness.
                    if (tilt < 0) {
                        tilt -= 10;
                    } else if (tilt > 0) {
                        tilt += 10;
                    }
                    shakeImage.setRotation(tilt);

                    // 摇动后静止足够多次即出签
                    if (shakeTriggered && tilt == 0) {
                        stillCount++;
                        // The sixth zero reading since the last strong one requests a draw and
                        // clears the trigger, so later zero readings wait for another strong one.
                        if (stillCount > 5) {
                            shakeTriggered = false;
                            messageHandler.sendEmptyMessage(5);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        backButton.setOnClickListener(this);
        swingButton.setOnClickListener(this);
    }

    /**
     * Receives the response text for every request sent from messages 4 and 5.
     */
    private ResultUICallback<String> valuesCallback = new ResultUICallback<String>(this) {
        @Override
        public void onNext(String bean) {
            handleValues(bean);
        }

        /**
         * 处理返回
         */
        public void handleValues(String values) {
            // A null or empty response is reported through onError, and testValues keeps any
            // earlier value.
            if (values == null || !StringUtils.HasData(values)) {
                onError(new ReturnJsonCodeException("获取数据失败"));
                return;
            }
            testValues = GsonSingleton.getInstance().fromJson(values, SmSelfTestingValuesJson.class);

            if (testValues != null) {
                // The two-second delay leaves the progress dialog on screen before message 0
                // replaces it. If parsing yields null, no result dialog is shown.
                messageHandler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    };

    /**
     * Parses a response the same way as valuesCallback, but an empty body is simply ignored rather
     * than reported.
     */
    private class ValuesRequestCallback extends ActivityCallback {

        public ValuesRequestCallback(RxAppCompatActivity act) {
            super(act);
        }

        @Override
        public void onSuccess(Call call, String jsonResponse) throws IOException {
            if (jsonResponse == null || !StringUtils.HasData(jsonResponse)) return;

            testValues = GsonSingleton.getInstance().fromJson(jsonResponse, SmSelfTestingValuesJson.class);

            if (testValues != null) {
                messageHandler.sendEmptyMessageDelayed(0, 2000);
            }
        }

        @Override
        public void onFinish() {
            // Stops the rotation started by the swing or again button once the request finishes.
            shakeImage.clearAnimation();
        }
    }

    // 显示算卦结果
    private void showResultDialog() {
        // Skips showing the dialog while the activity is closing, because showing a dialog on a
        // finishing window can fail.
        if (!isFinishing()) {
            dialog = new Dialog(this, R.style.dialog);

            View contentView = View.inflate(this, R.layout.qian_dialog, null);

            resultText = (TextView) contentView.findViewById(R.id.text_qian);
            resolutionButton = (Button) contentView.findViewById(R.id.btn_resloution);
            // Concatenating with an empty string turns the tag into text, so a null tag displays
            // as "null".
            resultText.setText(testValues.getOutMsgTag() + "");
            resolutionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismisses the result dialog first, because showResolutionDialog overwrites
                    // the dialog field with the new dialog.
                    dialog.dismiss();
                    showResolutionDialog();
                }
            });
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    // 解签
    private void showResolutionDialog() {
        dialog = new Dialog(this, R.style.dialog);
        View contentView = View.inflate(this, R.layout.resloution_to_dialog, null);
        againButton = (Button) contentView.findViewById(R.id.aval_again_test);
        resultWebView = (WebView) contentView.findViewById(R.id.aval_result_web);
        resultWebView.setBackgroundColor(0x01);
        // Renders the returned HTML directly, with no base URL and UTF-8 encoding.
        resultWebView.loadDataWithBaseURL(null, testValues.getOutMsg(), "text/html", "utf-8", null);
        // Not every layout variant has a share button, so the listener is attached only when the
        // button is found.
        if (contentView.findViewById(R.id.share_btn) != null) {
            contentView.findViewById(R.id.share_btn).setOnClickListener(this);
        }
        // When IS_MAKEOVER is set, the whole share row is hidden inside this dialog.
        if (BaseConfig.IS_MAKEOVER) {
            View shareLayout = contentView.findViewById(R.id.ll_share);
            if (shareLayout != null) {
                shareLayout.setVisibility(View.GONE);
            }
        }
        // The again button is handled in onClick, which dismisses this dialog and starts a new
        // draw.
        againButton.setOnClickListener(this);

        dialog.setContentView(contentView);
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.automatic_swing_check_btn:
                try {
                    // Resetting the detector before the draw keeps stale readings from counting
                    // toward a second draw. Message 5 follows 400 ms later, after the sound and
                    // animation have started.
                    shakeSensor.reset();
                    if (swingOpenLing != null) {
                        swingOpenLing.openLing(HuangWaveActivityTwo.this);
                    }
                    shakeImage.startAnimation(rotateAnimation);
                    messageHandler.sendEmptyMessageDelayed(5, 400);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.share_btn:
                // Closes the current result dialog before the share sheet opens over the screen.
                dialog.dismiss();
                shareDialog.show();
                break;

            // Repeats the swing-button sequence from the resolution dialog: close it, reset the
            // detector, play the sound, animate, and request after 400 ms.
            case R.id.aval_again_test:
                dialog.dismiss();
                shakeSensor.reset();
                try {
                    swingOpenLing.openLing(HuangWaveActivityTwo.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shakeImage.startAnimation(rotateAnimation);
                messageHandler.sendEmptyMessageDelayed(5, 400);
                break;
            default:
                break;
        }
    }

    /**
     * Created on the thread that constructs the activity and dispatches the numbered steps of the
     * draw. The callback returns false, so the Handler's own handleMessage still runs after it.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // The dialog dismissed here is the progress dialog created by message 5; the result
            // dialog then takes its place in the field.
            if (msg.what == 0) { // 算卦
                dialog.dismiss();
                showResultDialog();
            } else if (msg.what == 1) {

            } else if (msg.what == 2) { // 关闭对话框
                // Both dismisses and cancels, then clears the field so that onPause has nothing
                // left to close.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                    dialog = null;
                }
            } else if (msg.what == 3) { // 分享进度条显示
                dialog = new SmProgressDialog.Builder(HuangWaveActivityTwo.this).setMessage("分享中...").create();
                dialog.show();
            } else if (msg.what == 4) {// 请求签文数据
                // Sends the same request as message 5, but with no sensor reset and no progress
                // dialog.
                ManagerRegistry.getModeImpl().getValues(selfTestingId, null, valuesCallback);
            } else if (msg.what == 5) { // 出签
                // Resets the sensor and levels the image before showing the progress dialog; the
                // response comes back to valuesCallback.
                if (!isFinishing()) {
                    shakeSensor.reset();
                    shakeImage.setRotation(0);
                    dialog = new SmProgressDialog.Builder(HuangWaveActivityTwo.this).setMessage("出签中...").create();
                    dialog.show();
                    ManagerRegistry.getModeImpl().getValues(selfTestingId, null, valuesCallback);
                }
            } else if (msg.what == 6) {

            }
            return false;
        }
    });

    @Override
    public void onPause() {
        super.onPause();
        // Only the newest dialog is dismissed, and the field keeps pointing at it.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
