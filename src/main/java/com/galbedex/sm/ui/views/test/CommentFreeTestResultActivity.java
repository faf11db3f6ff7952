/*
 * Shows a free test's result either as HTML text in a TextView or as a list in a RecyclerView,
 * depending on which intent extra arrived. If both are present, the HTML is preferred; if neither
 * is, the activity toasts and finishes. The title, tips and content fields feed the share flow.
 * SocialShareDialog's item click copies them into the SmShare and opens SharePreviewActivity. Back
 * and test-again both finish this activity, and ask starts the question type selection screen.
 */
package com.galbedex.sm.ui.views.test;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.dao.entity.SmPayTest;
import com.galbedex.baseproject.dao.entity.SmPayTestResult;
import com.galbedex.baseproject.dao.entity.SmPayTestValue;
import com.galbedex.baseproject.dao.entity.SmShare;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.views.SharePreviewActivity;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SocialShareDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.TestResultAdapter;
import com.galbedex.sm.ui.views.ques.QuesAskTypeSelectActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 显示免费类测试结果
 */
public class CommentFreeTestResultActivity extends BaseActivity {

    /**
     * Optional key for the SmPayTest whose title is used in sharing; title stays null when this
     * extra is absent.
     */
    public static final String EXTRA_TEST = "test";
    @BindView(R.id.free_test_result_sv)
    NestedScrollView freeTestResultSv;
    @BindView(R.id.free_test_result_rv)
    RecyclerView freeTestResultRv;
    @BindView(R.id.free_test_result_share)
    ImageButton freeTestResultShare;
    @BindView(R.id.free_test_result_ask)
    ImageButton freeTestResultAsk;
    @BindView(R.id.free_test_result_again)
    ImageButton freeTestResultAgain;
    public static final String EXTRA_DATA = "data";
    /**
     * Key for a serialized SmPayTestResult, the alternative to the HTML string under EXTRA_DATA.
     */
    public static final String EXTRA_DATA_LIST = "data_list";
    private SmPayTest test;
    private TestResultAdapter resultAdapter;
    private SmPayTestResult testResult;
    private String resultHtml;
    private SocialShareDialog shareDialog;
    /**
     * Copied into the SmShare when a share item is clicked; tips is never assigned in this class.
     */
    private String title;
    private String tips;
    private String content;
    @BindView(R.id.ib_search) ImageButton ibSearch;
    @BindView(R.id.btn_reply) Button shareBtn;
    @BindView(R.id.toolbar_left_ib) ImageButton toolbarLeftIb;
    @BindView(R.id.tv_topbar_title) TextView tvTopbarTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_free_test_result;
    }

    @Override
    protected void initViewsAndEvents() {
        test = (SmPayTest) getIntent().getSerializableExtra(EXTRA_TEST);
        resultHtml = getIntent().getStringExtra(EXTRA_DATA);
        testResult = (SmPayTestResult) getIntent().getSerializableExtra(EXTRA_DATA_LIST);
        tvTopbarTitle.setText("测试结果");
        ibSearch.setVisibility(View.GONE);
        shareBtn.setText("分享享好运");
        shareBtn.setTextSize(11f);
        // When IS_MAKEOVER is set, both share entry points are hidden.
        shareBtn.setVisibility(BaseConfig.IS_MAKEOVER?View.GONE:View.VISIBLE);
        final TextView contentTv = (TextView) findViewById(R.id.free_test_result_content);
        freeTestResultShare.setVisibility(BaseConfig.IS_MAKEOVER?View.GONE:View.VISIBLE);
        shareDialog = new SocialShareDialog(this);
        // Share kind 3 matches the "type" extra of 3 sent to the preview screen.
        shareDialog.getShareInfoByShareKind(3);
        shareDialog.setOnShareItemClickListener(new SocialShareDialog.OnShareItemClickListener() {
            @Override
            public void onClick(SmShare smShare, SHARE_MEDIA share_media) {
                Intent intent = new Intent(CommentFreeTestResultActivity.this, SharePreviewActivity.class);
                smShare.setTitle(title);
                smShare.setContent(content);
                smShare.setTips(tips);
                intent.putExtra("SHARE_M", share_media.name());
                intent.putExtra("type", 3);
                intent.putExtra("smShare", smShare);
                startActivity(intent);
            }
        });

        if (testResult == null && TextUtils.isEmpty(resultHtml)) {
            Toast.makeText(mContext,"测试失败了",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().dismiss();
            }
            if(test!=null){
                title = test.getTitle();
            }
            if(!TextUtils.isEmpty(resultHtml)){
                content = resultHtml;
                freeTestResultRv.setVisibility(View.GONE);
                StringUtils.loadHtml(contentTv,resultHtml);
            }else{
                // The list path assumes the result data holds at least one item; the share content
                // is taken from the first one.
                content = ((SmPayTestValue) testResult.getData().get(0)).getContent();
                setupResultList();
            }
        }

    }

    /**
     * Disabling nested scrolling lets the list scroll as part of the outer NestedScrollView
     * instead of on its own. The adapter's footer is hidden because the full result is shown at
     * once.
     */
    private void setupResultList() {
        freeTestResultRv.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new TestResultAdapter(this, testResult);

        resultAdapter.unShowFooterView();

        freeTestResultRv.setAdapter(resultAdapter);
        freeTestResultRv.setNestedScrollingEnabled(false);
    }

    /**
     * The toolbar button and the share image button both open the same share dialog; back and
     * test-again only finish, returning to the input screen.
     */
    @OnClick({R.id.toolbar_left_ib, R.id.free_test_result_share, R.id.free_test_result_ask, R.id.free_test_result_again,R.id.btn_reply})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left_ib:
                finish();
                break;
            case R.id.btn_reply:
            case R.id.free_test_result_share:
                shareDialog.show();
                break;
            case R.id.free_test_result_ask:
                startActivity(new Intent(this, QuesAskTypeSelectActivity.class));
                break;
            case R.id.free_test_result_again:
                finish();
                break;
        }
    }

}
