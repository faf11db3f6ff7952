package com.galbedex.sm.ui.views.information;

import android.view.View;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.ReplyTempBean;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.util.ReplyWithJustFaceManager;

/**
 * A video article with its replies. The article comes under "data" (a SmAskQuestionJson) and is
 * shown by VideoDetailFragment, which reads it and the emoji reply bar from here. The bar's default
 * target is the video itself; tapping a reply in the list retargets it.
 */
public class VideoDetailActivity extends BaseActivity {

    private SmAskQuestionJson smVideoData;
    private ReplyWithJustFaceManager replyManager;
    private ReplyTempBean videoReply;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ib_search).setVisibility(View.GONE);
        smVideoData = (SmAskQuestionJson) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.tv_topbar_title)).setText(
                smVideoData == null ? getString(R.string.video_detail_title) : smVideoData.getAskTitle());
        replyManager = new ReplyWithJustFaceManager(this);
        if (smVideoData != null) {
            UserSystem user = getLoginUser();
            videoReply = new ReplyTempBean();
            videoReply.setAppUserId(user == null ? null : user.getUserId());
            videoReply.setParentsId(0);
            videoReply.setStId(smVideoData.getSmAskQuestionId());
            videoReply.setToappuser(smVideoData.getAppuserId());
            videoReply.setUserName(smVideoData.getUserName() == null ? getString(R.string.video_reply_owner) : smVideoData.getUserName());
            replyManager.setReplyTempBean(videoReply);
        }
        findViewById(R.id.tv_video_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoReply != null) {
                    replyManager.setReplyTempBean(videoReply);
                    replyManager.show();
                }
            }
        });
        VideoDetailFragment fragment = new VideoDetailFragment();
        // Not in a pager: the lazy fragment is made visible by hand so it loads.
        fragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_video_detail, fragment).commit();
    }

    public SmAskQuestionJson getSmVideoData() {
        return smVideoData;
    }

    public ReplyWithJustFaceManager getReplyManager() {
        return replyManager;
    }
}
