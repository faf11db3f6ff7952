/*
 * Shows the input screen for a paid test and submits the user's answers. The test comes either as
 * a serialized SmPayTest in the intent or is fetched by id. Once payTest is set, setupFragment
 * picks an input fragment by the test's pay type id, and showPayTestInfo fills the banner, title
 * and text. Both methods dereference payTest, so neither may run before it is assigned. On
 * confirm, onClick asks currentFragment, if it implements TestInputProvider, to validate and
 * supply params. submitTest adds type and uid to those params, posts them, and opens
 * PayTestResultActivity with the result.
 */
package com.galbedex.sm.ui.views.test;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.galbedex.baseproject.dao.entity.SmPayTest;
import com.galbedex.baseproject.dao.entity.SmPayTestResult;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.test.paytest.CommentFragment;
import com.galbedex.sm.ui.views.test.paytest.FengshuiFragment;
import com.galbedex.sm.ui.views.test.paytest.MarryFragment;
import com.galbedex.sm.ui.views.test.paytest.NameFragment;
import com.galbedex.sm.ui.views.test.paytest.TestInputProvider;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

public class PayTestInputActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for a serialized SmPayTest; the screen starts from either this or EXTRA_PAY_ID.
     */
    public static final String EXTRA_DATA = "data";
    /**
     * Intent key for the test id to fetch; when present it takes priority over EXTRA_DATA.
     */
    public static final String EXTRA_PAY_ID = "payid";

    /**
     * Pay type ids compared with getPaytypeid() in setupFragment; only 3, 4, 5 and 9 select a
     * dedicated fragment, and every other value falls back to CommentFragment.
     */
    public static final int PAY_TYPE_1 = 1;
    public static final int PAY_TYPE_2 = 2;
    public static final int PAY_TYPE_3 = 3;
    public static final int PAY_TYPE_4 = 4;
    public static final int PAY_TYPE_5 = 5;
    public static final int PAY_TYPE_6 = 6;
    public static final int PAY_TYPE_7 = 7;
    public static final int PAY_TYPE_8 = 8;
    public static final int PAY_TYPE_9 = 9;

    public static final int REQUEST_CODE_101 = 101;
    public static final int REQUEST_CODE_102 = 102;

    /**
     * Holds -1 when the intent carried no id, which is the value initViewsAndEvents tests for.
     */
    private int payId;

    @BindView(R.id.tv_topbar_title) TextView testInputToolbarTitle;
    @BindView(R.id.btn_reply) Button historyBtn;
    @BindView(R.id.test_input_img) ImageView testInputImg;
    @BindView(R.id.test_input_content) TextView testInputContent;
    @BindView(R.id.test_input_ok_btn) Button testInputOkBtn;
    @BindView(R.id.toolbar_left_ib) ImageButton backIb;
    @BindView(R.id.test_input_parent_layout) FrameLayout inputParentLayout;
    private SmPayTest payTest;
    private Fragment currentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_input;
    }

    @Override
    public boolean getStatusBarLightMode() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        // 隐藏右侧的图标按钮
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        // Intent 传值
        payTest = (SmPayTest) getIntent().getSerializableExtra(EXTRA_DATA);
        payId = getIntent().getIntExtra(EXTRA_PAY_ID, -1);
        // With neither extra present, the method stops after the toast, so no click listeners are
        // attached and no fragment is shown.
        if (payTest == null && payId == -1) {
            Toast.makeText(mContext, "数据异常", Toast.LENGTH_SHORT).show();
            return;
        }

        historyBtn.setText("历史测算");
        int color;
        // The two-argument getColor(int, Theme) exists only from API 23; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getResources().getColor(android.R.color.white, null);
        } else {
            color = getResources().getColor(android.R.color.white);
        }

        historyBtn.setVisibility(View.VISIBLE);
        historyBtn.setTextColor(color);
        // Resource id 0 clears the button's background so it shows as plain white text on the
        // toolbar.
        historyBtn.setBackgroundResource(0);
        historyBtn.setOnClickListener(this);
        testInputToolbarTitle.setText("智能测试");
        backIb.setOnClickListener(this);

        // When an id was passed, the fetched test replaces any SmPayTest from EXTRA_DATA.
        if (payId != -1) {
            // 请求数据成功后，再加载界面
            loadInputData();
        } else {
            // No request runs on this path, so the loading view is closed here rather than by a
            // callback.
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().dismiss();
            }
            setupFragment();
            showPayTestInfo();
        }
    }

    /* 加载输入的数据 */
    private void loadInputData() {
        // The UI is built only after the response arrives, because setupFragment and
        // showPayTestInfo read payTest, which is assigned first in applyTest.
        ManagerRegistry.getModeImpl().getPayTestInputData(payId, new ResultUICallback<SmPayTest>(this) {
            @Override
            public void onNext(SmPayTest o) {
                applyTest(o);
            }

            public void applyTest(SmPayTest test) {
                payTest = test;
                if (getLoadingViewManager() != null) {
                    getLoadingViewManager().dismiss();
                }
                setupFragment();
                showPayTestInfo();
            }
        });
    }

    private void setupFragment() {
        // Looks the button up again if the bound field is null, so the confirm listener can still
        // be attached.
        if (testInputOkBtn == null) {
            testInputOkBtn = (Button) findViewById(R.id.test_input_ok_btn);
        }
        if (testInputOkBtn != null) {
            testInputOkBtn.setOnClickListener(this);
        }

        // For example, id 4 yields a FengshuiFragment with arguments {type=4}, so that one
        // fragment can serve both type 3 and type 4; id 7 yields a CommentFragment.
        int paytypeid = payTest.getPaytypeid();
        switch (paytypeid) {
            case PAY_TYPE_5:
                currentFragment = new MarryFragment();
                break;
            case PAY_TYPE_9:
                currentFragment = new NameFragment();
                break;
            case PAY_TYPE_3:
            case PAY_TYPE_4:
                currentFragment = new FengshuiFragment();
                // 给Fragment传值
                Bundle bundle = new Bundle();
                bundle.putInt("type", paytypeid);
                currentFragment.setArguments(bundle);
                break;
            default:
                currentFragment = new CommentFragment();
                break;
        }

        // replace keeps a single fragment in the container. commitAllowingStateLoss avoids the
        // IllegalStateException a plain commit throws when the network callback arrives after the
        // activity's state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.test_input_parent_layout, currentFragment)
                .commitAllowingStateLoss();
    }

    private void showPayTestInfo() {
        // 显示顶部图片
        String banner = payTest.getBanner();
        // The banner field is turned into a loadable URL first; the default drawable is passed as
        // the fallback image.
        banner = HttpStringUtil.getImageRealUrl(banner);
        ImageLoader.getInstance().load(this, banner, testInputImg, R.drawable.icon_default_horizontal);
        // Replaces the generic title set in initViewsAndEvents with the test's own title.
        testInputToolbarTitle.setText(payTest.getTitle());
        testInputContent.setText(payTest.getContent());
    }

    private void submitTest(Map<String, String> map) {
        // Stays 0 when no user is logged in, and that 0 is then sent as the uid.
        int uid = 0;
        if (getLoginUser() != null) {
            uid = getLoginUser().getUserId();
        }
        final Dialog dialog = new SmProgressDialog.Builder(PayTestInputActivity.this)
                .setMessage("努力测算中,请稍等")
                .show();
        // These put calls change the map the fragment returned and overwrite any "type" or "uid"
        // entries it already held.
        map.put("type", String.valueOf(payTest.getPaytypeid()));
        map.put("uid", uid + "");
        ManagerRegistry.getPostObjectService().commitPayTest(uid, map, new ResponseCallback<SmPayTestResult>(this){
            @Override
            public void _onResponse(Call call, SmPayTestResult o) throws IOException {
                handleResult(call, o);
            }

            // Sends the result under "data" and the original test under "pay_data"; the input
            // screen stays on the back stack.
            public void handleResult(Call call, SmPayTestResult result) throws IOException {
                Intent intent = new Intent(PayTestInputActivity.this, PayTestResultActivity.class);
                intent.putExtra("data", result);
                intent.putExtra("pay_data", payTest);
                PayTestInputActivity.this.startActivity(intent);
            }

            @Override
            public void _onFinished() {
                super._onFinished();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_ib:
                finish();
                break;
            case R.id.test_input_ok_btn:
                // 获取数据，校验数据，提交数据
                if (currentFragment != null && currentFragment instanceof TestInputProvider) {
                    TestInputProvider provider = (TestInputProvider) currentFragment;
                    // Params are read and sent only when validation passes.
                    if (provider.validateInput()) { // 校验成功后才获取数据
                        // 调用测算的接口
                        Map<String, String> params = provider.getParams();
                        submitTest(params);
                    }
                }
                break;
            // Opens the history list; the toolbar's right button was relabelled for this in
            // initViewsAndEvents.
            case R.id.btn_reply:
                Intent intent = new Intent(PayTestInputActivity.this, PayTestHistoryActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
