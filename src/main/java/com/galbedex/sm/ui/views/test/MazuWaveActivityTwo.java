/*
 * Runs a fortune-drawing screen. A strong tilt followed by stillness, or a swing-button tap, posts
 * message 5, which shows a progress dialog and requests a draw. valuesCallback parses the response
 * into testValues and, through a lifecycle-bound two-second Rx delay, posts message 0. Message 0
 * replaces the progress dialog with the result dialog, which leads on to an HTML resolution
 * dialog. The dialog field always holds the newest dialog, and testValues must be filled before
 * message 0 reads it.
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

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

public class MazuWaveActivityTwo extends BaseActivity implements View.OnClickListener {

    private ImageView shakeImage;
    private ImageButton backButton;
    private Button swingButton;

    private SmSelfTestingValuesJson testValues;
    private int selfTestingId;
    private SocialShareDialog shareDialog;
    /**
     * Stays null if building it throws SQLException; the swing button checks for that before using
     * it.
     */
    private OpenLingUtil swingOpenLing = null;
    private OpenLingUtil shakeOpenLing;
    private Animation rotateAnimation;
    private Button againButton;
    private WebView resultWebView;
    private Dialog dialog = null;
    private boolean hasShaken = false;
    private ShakeDetector shakeSensor;
    /**
     * Set by the first reading beyond ±10; cleared when a draw is requested.
     */
    private boolean shakeTriggered = false;
    /**
     * Counts exact-zero readings since the last strong reading. It is reset both by a new strong
     * reading and when a draw is requested.
     */
    private int stillCount = 0;

    private TextView resultText;
    private Button resolutionButton;

    @Override
    public int getLayoutId() {
        return R.layout.mazuwave_two;
    }

    @Override
    protected void initViewsAndEvents() {
        shareDialog = new SocialShareDialog(this);
        shareDialog.getShareInfoByShareKind(3);
        // Is -1 when the intent lacks the extra, and that value is still passed to getValues.
        selfTestingId = getIntent().getIntExtra("smSelfTestingId", -1);

        // If the first constructor throws, the second is never reached and both players stay
        // unset.
        try {
            swingOpenLing = new OpenLingUtil(this, R.raw.cq, getHelper().getSyhcDao());
            shakeOpenLing = new OpenLingUtil(this, R.raw.left, getHelper().getSyhcDao());
        } catch (SQLException e) {
            e.printStackTrace();
        }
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
                    // The threshold is strict: 11 or -11 counts as a shake, while exactly 10 only
                    // rotates the image.
                    if (tilt != 0 && (tilt < -10 || tilt > 10)) {
                        shakeOpenLing.openLing(MazuWaveActivityTwo.this);
                        shakeTriggered = true;
                        stillCount = 0;
                    }
                    // Nonzero readings gain 10 degrees away from level, so 2 becomes 12 and -6
                    // becomes -16. A reading of 0 stays 0, and only that counts as stillness
                    // below.
                    if (tilt < 0) {
                        tilt -= 10;
                    } else if (tilt > 0) {
                        tilt += 10;
                    }
                    shakeImage.setRotation(tilt);

                    // 摇动后静止足够多次即出签
                    if (shakeTriggered && tilt == 0) {
                        stillCount++;
                        // The sixth zero reading since the last strong one requests a draw; a new
                        // strong reading is needed before the next one.
                        if (stillCount > 5) {
                            shakeTriggered = false;
                            stillCount = 0;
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
     * Handles the draw response for messages 4 and 5, and clears the button animation when the
     * request completes.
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
            // A null or empty body is turned into an error through onError, and testValues is left
            // unchanged.
            if (values == null || !StringUtils.HasData(values)) {
                onError(new ReturnJsonCodeException("获取数据失败"));
                return;
            }
            testValues = GsonSingleton.getInstance().fromJson(values, SmSelfTestingValuesJson.class);

            if (testValues != null) {
                // 延迟2秒后显示结果
                Observable.just(Integer.valueOf(1)).delay(2L, TimeUnit.SECONDS).compose(bindToLifecycle()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer value) throws Exception {
                        messageHandler.sendEmptyMessageDelayed(0, 0);
                    }
                });
            }

        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Stops the rotate animation that the swing and again buttons start.
            shakeImage.clearAnimation();
        }
    };

    // 显示算卦结果
    private void showResultDialog() {
        // Unlike the Huang screen, there is no isFinishing check here, so this also runs while the
        // activity is closing.
        dialog = new Dialog(this, R.style.dialog);

        View contentView = View.inflate(this, R.layout.qian_dialog, null);

        resultText = (TextView) contentView.findViewById(R.id.text_qian);
        resolutionButton = (Button) contentView.findViewById(R.id.btn_resloution);
        // Appending an empty string turns the tag into text; a null tag shows as "null".
        resultText.setText(testValues.getOutMsgTag() + "");
        resolutionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses this dialog before the dialog field is reassigned by
                // showResolutionDialog.
                dialog.dismiss();
                showResolutionDialog();
            }
        });
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // 解签
    private void showResolutionDialog() {
        dialog = new Dialog(this, R.style.dialog);
        View contentView = View.inflate(this, R.layout.resloution_to_dialog, null);
        againButton = (Button) contentView.findViewById(R.id.aval_again_test);
        resultWebView = (WebView) contentView.findViewById(R.id.aval_result_web);
        resultWebView.setBackgroundColor(0x01);
        // The answer is HTML, loaded with no base URL and UTF-8 encoding.
        resultWebView.loadDataWithBaseURL(null, testValues.getOutMsg(), "text/html", "utf-8", null);
        // The share listener is attached only when this layout contains a share button.
        if (contentView.findViewById(R.id.share_btn) != null) {
            contentView.findViewById(R.id.share_btn).setOnClickListener(this);
        }
        if (BaseConfig.IS_MAKEOVER) {
            View shareLayout = findViewById(R.id.ll_share);
            if (shareLayout != null) {
                shareLayout.setVisibility(View.GONE);
            }
        }

        // Taps go to onClick's again branch, which closes this dialog and starts a new draw.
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
                    // Clears pending sensor state so that earlier readings cannot trigger a second
                    // draw. The request follows 400 ms later as message 5.
                    shakeSensor.reset();
                    if (swingOpenLing != null) {
                        swingOpenLing.openLing(MazuWaveActivityTwo.this);
                    }
                    shakeImage.startAnimation(rotateAnimation);
                    messageHandler.sendEmptyMessageDelayed(5, 400);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.share_btn:
                // Closes the current dialog before the share sheet opens.
                dialog.dismiss();
                shareDialog.show();
                break;

            case R.id.aval_again_test:
                // Same steps as the swing button, but without its null check.
                dialog.dismiss();
                shakeSensor.reset();
                try {
                    swingOpenLing.openLing(MazuWaveActivityTwo.this);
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
     * Created on the thread that constructs the activity. The callback returns false, so the
     * Handler's own handleMessage also runs.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 0) { // 算卦
                // Replaces the progress dialog created by message 5 with the result dialog.
                dialog.dismiss();
                showResultDialog();
            } else if (msg.what == 1) {

            } else if (msg.what == 2) { // 关闭对话框
                // Dismisses, cancels and then nulls the field, so onPause has no dialog left to
                // close.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                    dialog = null;
                }
            } else if (msg.what == 3) { // 分享进度条显示
                dialog = new SmProgressDialog.Builder(MazuWaveActivityTwo.this).setMessage("分享中...").create();
                dialog.show();
            } else if (msg.what == 4) {// 请求签文数据
                // Sends the request alone, without a reset or a progress dialog.
                ManagerRegistry.getModeImpl().getValues(selfTestingId, null, valuesCallback);
            } else if (msg.what == 5) { // 出签
                // The request is sent even when the activity is finishing; only showing the
                // progress dialog is skipped.
                shakeSensor.reset();
                shakeImage.setRotation(0);
                dialog = new SmProgressDialog.Builder(MazuWaveActivityTwo.this).setMessage("出签中...").create();
                if (!isFinishing())
                    dialog.show();
                ManagerRegistry.getModeImpl().getValues(selfTestingId, null, valuesCallback);
            } else if (msg.what == 6) {

            }
            return false;
        }
    });

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the newest dialog without clearing the field.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
