/*
 * Shows a preview screen for one share and, on confirmation, hands it to ThirdShareManager for a
 * single platform. The share object and the platform name both arrive as intent extras. The back
 * button and a successful share both close the screen.
 */
package com.galbedex.baseproject.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.R;
import com.galbedex.baseproject.dao.entity.SmShare;
import com.galbedex.baseproject.util.ThirdShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享前预览：显示要分享的标题、内容和提示，确认后分享到"SHARE_M"指定的平台
 */
public class SharePreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baseproject_activity_share_preview);
        final SmShare smShare = (SmShare) getIntent().getSerializableExtra("smShare");
        // valueOf throws if the extra is absent or does not match a SHARE_MEDIA constant name
        // exactly. This happens before the smShare null check below.
        final SHARE_MEDIA media = SHARE_MEDIA.valueOf(getIntent().getStringExtra("SHARE_M"));
        if (smShare == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.baseproject_preview_title)).setText(smShare.getTitle());
        ((TextView) findViewById(R.id.baseproject_preview_content)).setText(smShare.getContent());
        TextView tipsTv = (TextView) findViewById(R.id.baseproject_preview_tips);
        // A null or empty tip hides the tips view entirely instead of leaving a blank line.
        tipsTv.setVisibility(TextUtils.isEmpty(smShare.getTips()) ? View.GONE : View.VISIBLE);
        tipsTv.setText(smShare.getTips());
        findViewById(R.id.baseproject_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.baseproject_preview_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The platform is fixed by the intent; this screen offers no choice. A successful
                // result shows a toast and closes the preview.
                ThirdShareManager.share(SharePreviewActivity.this, smShare, media, new ThirdShareManager.OnShareResultListener() {
                    @Override
                    public void onSuccess(SHARE_MEDIA platform) {
                        Toast.makeText(SharePreviewActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    // A failed share does nothing here, so the preview stays open and the user can
                    // press share again.
                    @Override
                    public void onFailed(Throwable throwable) {
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume of this screen is forwarded to ThirdShareManager, including the return from
        // the platform's own share screen.
        ThirdShareManager.onResume();
    }
}
