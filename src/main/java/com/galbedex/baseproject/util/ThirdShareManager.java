/*
 * Loads share content from the server by kind and sends it to a third-party platform through the
 * Umeng share SDK. A caller gets an SmShare from getShareInfoByShareKind and passes it to share.
 * share checks that the needed client app is installed and builds either an image payload or a
 * web-link payload. It then shares directly, or runs OAuth first and starts over. After a
 * successful share, checkIsActivity may request a gold reward for the current user. The share and
 * authorization callbacks share one static progress dialog, and onResume and onDestroy clear it.
 */
package com.galbedex.baseproject.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.R;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.SmShare;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.views.widget.dialog.GoldAwardDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;

public class ThirdShareManager {

    /**
     * Single progress dialog shared by every onStart callback below; a new onStart overwrites the
     * reference, so only the latest dialog is tracked for dismissal.
     */
    private static Dialog loadingDialog;
    /**
     * Share-kind codes passed as shareKind; 0 is not among them and makes getShareInfoByShareKind
     * return without calling back.
     */
    public static final int KIND_QUES = 1;
    public static final int KIND_INFO = 2;
    public static final int KIND_TEST = 3;
    public static final int KIND_MAIN_BANNER = 4;
    public static final int KIND_SETTING = 5;
    public static final int KIND_PERSIONNAL = 6;
    public static final int KIND_TAROT = 7;
    public static final int KIND_NEWYEAR_BEFORE = 8;
    public static final int KIND_NEWYEAR_AFTER = 9;

    /**
     * Asks the mode implementation for the share content of this kind and delivers the result
     * asynchronously. On success the callback gets the SmShare; on error it gets null. For
     * shareKind 0 the callback is never invoked, so callers must not wait on it in that case.
     */
    public static void getShareInfoByShareKind(int shareKind, final OnGetShareInfoCallback callback) {
        if (0 == shareKind){
            return;
        }
        ManagerRegistry.getModeImpl().getShareContent(shareKind, new ResultUICallback<SmShare>() {
            @Override
            public void onNext(SmShare smShare) {
                if(null != callback) {
                    callback.onResult(smShare);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The super call keeps the base error handling before the caller learns of the
                // failure through a null result.
                super.onError(e);
                if(null != callback) {
                    callback.onResult(null);
                }
            }
        }.unShowDefaultMessage());
    }

    /**
     * Dismisses and forgets a dialog still open from a share or authorization onStart, for example
     * when the screen regains focus after the external app returns without a result.
     */
    public static void onResume() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    public static void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public interface OnShareResultListener {
        void onSuccess(SHARE_MEDIA platform);

        void onFailed(Throwable throwable);
    }

    /***
     * 获取分享内容回调
     */
    public interface OnGetShareInfoCallback{
        void onResult(@Nullable SmShare smShare);
    }

    /**
     * Returns silently for a null smShare, without notifying callback. The platform check, payload
     * choice, listener and authorization step run in that order. When authorization is needed, the
     * method calls itself again from the OAuth completion, so all checks are repeated.
     */
    public static void share(final Activity activity, final SmShare smShare, final SHARE_MEDIA plaform, final OnShareResultListener callback) {

        if (null == smShare){
            return;
        }

        // QZONE also needs the QQ client; only QQ, QZONE and WEIXIN are checked, and other
        // platforms go straight on.
        if(plaform==SHARE_MEDIA.QQ||plaform==SHARE_MEDIA.QZONE){
            if(!AppUtil.isAppInstalled(activity, AppUtil.PACKAGE_NAME_QQ)){
                Toast.makeText(activity, "您手机未安装手机QQ客户端", Toast.LENGTH_SHORT).show();
                if(callback!=null){
                    callback.onFailed(new Throwable("没有手机QQ客户端"));
                }
                return;
            }


        }else if(plaform==SHARE_MEDIA.WEIXIN){
            if(!AppUtil.isAppInstalled(activity, AppUtil.PACKAGE_NAME_WEIXIN)){
                Toast.makeText(activity, "您手机未安装微信客户端", Toast.LENGTH_SHORT).show();
                if(callback!=null){
                    callback.onFailed(new Throwable("没有微信客户端"));
                }
                return;
            }
        }

        // An empty share URL falls back to a fixed default so the web payload always has a target.
        String surl = smShare.getUrl();
        if (TextUtils.isEmpty(surl)) {
            surl = "http://www.app.example/";
        }
        // Resolved image URL, used only as the web payload's thumbnail.
        String su = HttpStringUtil.getImageRealUrl(smShare.getImgurl());

        // A bitmap wins over an image URL. The bitmap image takes its title and description from
        // getTitle, while the URL image uses getContent.
        UMImage image = null;
        if (null != smShare.getShareBitmap()) {
            image = new UMImage(activity, smShare.getShareBitmap());
            image.setThumb(new UMImage(activity, smShare.getShareBitmap()));
            image.setTitle(smShare.getTitle());
            image.setDescription(smShare.getTitle());
        } else if (!TextUtils.isEmpty(smShare.getImgurl())) {
            image = new UMImage(activity, HttpStringUtil.getImageRealUrl(smShare.getImgurl()));
            image.setThumb(new UMImage(activity, HttpStringUtil.getImageRealUrl(smShare.getImgurl())));
            image.setTitle(smShare.getContent());
            image.setDescription(smShare.getContent());
        }


        // Built only when no image exists. Example: with a null bitmap and an empty imgurl, image
        // stays null and the web payload uses surl with the launcher icon as its thumbnail.
        UMWeb web = null;
        if(image==null) {
            web = new UMWeb(surl);
            if(TextUtils.isEmpty(su)){
                UMImage umImage = new UMImage(activity, R.mipmap.ic_launcher);
               web.setThumb(umImage);
            }else {
                web.setThumb(new UMImage(activity,su));
            }
            web.setTitle(smShare.getContent());
            web.setDescription(smShare.getContent());
        }

        final UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                // Skips the dialog when the activity is finishing, since showing one on a closing
                // window would fail.
                if (!activity.isFinishing()) {
                    loadingDialog = new SmProgressDialog.Builder(activity)
                            .setMessage("请稍等")
                            .show();
                }
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // The reward check runs before the caller's success callback and the success
                // toast.
                checkIsActivity(activity, smShare);
                if (null != callback) {
                    callback.onSuccess(platform);
                }

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                Toast.makeText(activity,"分享成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // Error and cancel both report through onFailed; a cancel is reported as a
                // Throwable, not a separate outcome.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (null != callback) {
                    callback.onFailed(t);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (null != callback) {
                    callback.onFailed(new Throwable("取消分享"));
                }
            }
        };

        // QZONE is authorized as QQ; every other platform is checked as itself, while the share
        // itself still targets the original plaform.
        SHARE_MEDIA shareThird = null;
        if (plaform == SHARE_MEDIA.QZONE) {
            shareThird = SHARE_MEDIA.QQ;
        } else {
            shareThird = plaform;
        }
        //分享之前 先进行验证
        if (!UMShareAPI.get(activity).isAuthorize(activity, shareThird)) {
            // When the platform is not yet authorized, nothing is shared here; the share happens
            // only in the recursive call after OAuth completes.
            UMShareAPI.get(activity).doOauthVerify(activity, shareThird, new UMAuthListener() {

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Passes the original plaform, so a QZONE request stays a QZONE share on the
                    // second pass.
                    share(activity, smShare, plaform, callback);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    if (null != callback) {
                        callback.onFailed(t);
                    }else{
                        // Without a listener the OAuth failure is only logged.
                        com.orhanobut.logger.Logger.i("分享失败：" + t.getMessage());
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }

                @Override
                public void onStart(SHARE_MEDIA platform) {
                    if (!activity.isFinishing()) {
                        loadingDialog = new SmProgressDialog.Builder(activity)
                                .setMessage("请稍等")
                                .show();
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (null != callback) {
                        callback.onFailed(new Throwable("用户取消"));
                    }
                }
            });
        } else {
            // Exactly one of image or web is non-null at this point, and it becomes the media. The
            // text is always getContent.
            if (image != null) {
                new ShareAction(activity)
                        .setPlatform(plaform)
                        .withText(smShare.getContent())
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();
            } else {
                new ShareAction(activity)
                        .setPlatform(plaform)
                        .withText(smShare.getContent())
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }
        }
    }

    /**
     * Rewards a completed share when the server-supplied flag asks for it. 0 does nothing. Any
     * other value shows a progress dialog, and only 1 then sends a request. That request asks for
     * share gold for the current user, broadcasts the user-info change, and shows the returned
     * message in a GoldAwardDialog. _onFinished dismisses the progress dialog.
     */
    private static void checkIsActivity(final Context context,SmShare smShare){
        int isactivity =smShare.getIsactivity();
        if(isactivity==0){
            return;
        }
        final Dialog progressDialog = new SmProgressDialog.Builder(context)
                .setMessage("请稍等").show();
        switch (isactivity){
            case 1:
                ManagerRegistry.getPostObjectService().addShareGold(UserSessionManager.getInstance().getUserSystem().getUserId(), new ResponseCallback<ReturnJson>() {
                    @Override
                    public void _onResponse(Call call, ReturnJson response) throws IOException {
                        BaseConfig.sendUserInfoChangeBroadcast(context);
                        GoldAwardDialog goldAwardDialog = new GoldAwardDialog(context);
                        goldAwardDialog.setMessage(response.getContent())
                                .setTitle("分享金币奖励")
                                .setButtonListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }

                    @Override
                    public void _onFinished() {
                        super._onFinished();
                        progressDialog.dismiss();
                    }
                }.unShowDefaultMessage());
                break;
            default:
                break;
        }

    }



}
