/*
 * Bottom sheet of four share targets. It maps a clicked view to a SHARE_MEDIA platform, then
 * either hands that platform and the current SmShare to an OnShareItemClickListener or shares
 * directly through ThirdShareManager. The share content is shared state: getShareInfoByShareKind
 * fills it asynchronously and setSmShare sets it directly. A click before either has supplied
 * content only shows a toast.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.galbedex.baseproject.R;
import com.galbedex.baseproject.dao.entity.SmShare;
import com.galbedex.baseproject.util.ThirdShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 底部分享面板：微信、QQ、QQ空间、微博。分享内容由getShareInfoByShareKind向服务器取，
 * 或由setSmShare给出；设了OnShareItemClickListener时点选平台交给它处理，否则直接分享，失败时提示原因。
 */
public class SocialShareDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private SmShare smShare;
    private OnShareItemClickListener onShareItemClickListener;

    public interface OnShareItemClickListener {
        void onClick(SmShare smShare, SHARE_MEDIA shareMedia);
    }

    public SocialShareDialog(Activity activity) {
        super(activity, R.style.dialog);
        this.activity = activity;
        setContentView(R.layout.baseproject_social_share_dialog);
        findViewById(R.id.baseproject_share_weixin).setOnClickListener(this);
        findViewById(R.id.baseproject_share_qq).setOnClickListener(this);
        findViewById(R.id.baseproject_share_qzone).setOnClickListener(this);
        findViewById(R.id.baseproject_share_sina).setOnClickListener(this);
        findViewById(R.id.baseproject_share_cancel).setOnClickListener(this);
        // Window attributes are changed after setContentView so the sheet spans the full width and
        // sits at the bottom edge.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
    }

    /**
     * 向服务器取这一类的分享内容
     */
    public void getShareInfoByShareKind(int shareKind) {
        ThirdShareManager.getShareInfoByShareKind(shareKind, new ThirdShareManager.OnGetShareInfoCallback() {
            @Override
            public void onResult(@Nullable SmShare share) {
                // A null result leaves smShare as it was, so earlier content from setSmShare or a
                // previous fetch survives a failed request.
                if (share != null) {
                    smShare = share;
                }
            }
        });
    }

    public SmShare getSmShare() {
        return smShare;
    }

    public void setSmShare(SmShare smShare) {
        this.smShare = smShare;
    }

    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        this.onShareItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the sheet before anything is decided, including the cancel view
        // and any id not mapped below.
        dismiss();
        SHARE_MEDIA media;
        int id = v.getId();
        if (id == R.id.baseproject_share_weixin) {
            media = SHARE_MEDIA.WEIXIN;
        } else if (id == R.id.baseproject_share_qq) {
            media = SHARE_MEDIA.QQ;
        } else if (id == R.id.baseproject_share_qzone) {
            media = SHARE_MEDIA.QZONE;
        } else if (id == R.id.baseproject_share_sina) {
            media = SHARE_MEDIA.SINA;
        } else {
            // The cancel view, and any other unmapped id, ends here without sharing.
            return;
        }
        if (smShare == null) {
            Toast.makeText(activity, "分享内容获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // A registered listener replaces the built-in share entirely. ThirdShareManager.share is
        // only called when no listener is set.
        if (onShareItemClickListener != null) {
            onShareItemClickListener.onClick(smShare, media);
        } else {
            ThirdShareManager.share(activity, smShare, media, new ThirdShareManager.OnShareResultListener() {
                @Override
                public void onSuccess(SHARE_MEDIA platform) {
                }

                @Override
                public void onFailed(Throwable throwable) {
                    // Success is silent. Only failures are shown, with the throwable's message
                    // appended to the toast.
                    Toast.makeText(activity, "分享失败：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
