/*
 * Renders one banner slide for a ConvenientBanner carousel. createView builds a center-cropped
 * ImageView, and UpdateUI loads the tip's image into it. UpdateUI also sets a click that opens a
 * screen chosen by the tip's mid value. Mids 0 to 5 route to test, paid-test, information or user
 * screens, passing the tip's question id. Any other mid, null included, opens the web view on the
 * tip's URL. The holder keeps the view between calls, so createView must run before UpdateUI.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.galbedex.baseproject.dao.entity.Smmaintip;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.WebViewActivity;
import com.galbedex.sm.ui.views.information.InformationDetailActivity;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;
import com.galbedex.sm.ui.views.test.FunTestDetailActivity;
import com.galbedex.sm.ui.views.test.PayTestInputActivity;

public class MaintipBannerHolder implements com.bigkoo.convenientbanner.holder.Holder<Smmaintip> {
    /**
     * Created in createView and reused by UpdateUI, so one holder instance serves a single slide
     * view.
     */
    private ImageView imageView;
    private Activity activity;

    /**
     * This Activity launches every target screen; the context passed into the callbacks is only
     * used to build the view.
     */
    public MaintipBannerHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, final Smmaintip mainTip) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Each branch checks mid for null before comparing, because comparing a null
                // Integer with == 0 unboxes it and throws.
                if (mainTip.getMid() != null && mainTip.getMid() == 0) {
                    // Mids 0, 1 and 2 all open the same detail screen and differ only in the kind
                    // extra: 10, 11 or 12.
                    intent = new Intent(activity, FunTestDetailActivity.class);
                    intent.putExtra("stId", mainTip.getQuestionid());
                    intent.putExtra("kind", 10);
                } else if (mainTip.getMid() != null && mainTip.getMid() == 1) {
                    intent = new Intent(activity, FunTestDetailActivity.class);
                    intent.putExtra("stId", mainTip.getQuestionid());
                    intent.putExtra("kind", 11);
                } else if (mainTip.getMid() != null && mainTip.getMid() == 2) {
                    intent = new Intent(activity, FunTestDetailActivity.class);
                    intent.putExtra("stId", mainTip.getQuestionid());
                    intent.putExtra("kind", 12);
                } else if (mainTip.getMid() != null && mainTip.getMid() == 3) {
                    // 付费测试
                    intent = new Intent(activity, PayTestInputActivity.class);
                    intent.putExtra("payid", mainTip.getQuestionid());
                } else if (mainTip.getMid() != null && mainTip.getMid() == 4) {
                    // 资讯
                    intent = new Intent(activity, InformationDetailActivity.class);
                    intent.putExtra("smAskQuestionId", mainTip.getQuestionid());
                } else if (mainTip.getMid() != null && mainTip.getMid() == 5) {
                    // 用户
                    intent = new Intent(activity, UserInfoActivity.class);
                    intent.putExtra("otherUserId", mainTip.getQuestionid());
                } else {// 默认
                    intent = new Intent(activity, WebViewActivity.class);
                    // Appending an empty string turns a null URL or title into the text "null"
                    // rather than a null extra.
                    intent.putExtra(WebViewActivity.URL, mainTip.getWeburi() + "");
                    intent.putExtra(WebViewActivity.TITLE, mainTip.getTitle() + "");
                    intent.putExtra(WebViewActivity.SHARE_KIND, 4);
                }
                activity.startActivity(intent);
            }
        });

        // The image loads on every bind, outside the click handler, with the default horizontal
        // icon as placeholder.
        ImageLoader.getInstance().load(activity, mainTip.getImgurl(), imageView, R.drawable.icon_default_horizontal);
    }
}
