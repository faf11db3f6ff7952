/*
 * Lists paid tests, each with a title and a horizontal picture. Each row's click handler chooses
 * its target when tapped, based on the test's link. The activity given to the constructor is used
 * for inflating, for image loading and for starting every intent.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.baseproject.dao.entity.SmPayTest;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.WebViewActivity;
import com.galbedex.sm.ui.views.test.PayTestInputActivity;

/**
 * Full list of the paid tests, one per row. A tap opens the test's link in the web view, or the
 * input screen when it has none, as on the test page.
 */
public class PayTestAdapter2 extends BaseRVAdapter<SmPayTest> {
    private Activity activity;

    public PayTestAdapter2(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SparseArrayViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_pay_test_more, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        // Final so the click listener captures this row's test. The listener is replaced on every
        // bind, so a recycled view opens the test it now shows.
        final SmPayTest test = getData().get(position);
        viewHolder.setText(R.id.tv_pay_test_title, test.getTitle());
        ImageView image = viewHolder.getView(R.id.iv_pay_test_img);
        ImageLoader.getInstance().load(activity, HttpStringUtil.getImageRealUrl(test.getImg()), image, R.drawable.icon_default_horizontal);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A non-empty link opens WebViewActivity with the link, the title and a share
                // kind. A null or empty link opens PayTestInputActivity, with the test itself put
                // under EXTRA_DATA.
                if (!TextUtils.isEmpty(test.getLink())) {
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.URL, test.getLink());
                    intent.putExtra(WebViewActivity.TITLE, test.getTitle());
                    intent.putExtra(WebViewActivity.SHARE_KIND, 3);
                } else {
                    intent = new Intent(activity, PayTestInputActivity.class);
                    intent.putExtra(PayTestInputActivity.EXTRA_DATA, test);
                }
                activity.startActivity(intent);
            }
        });
    }
}
