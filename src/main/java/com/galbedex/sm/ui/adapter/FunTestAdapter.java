/*
 * Binds fun-test questions to rows showing the title, how many took part, and a picture. The
 * picture is loaded through ImageLoader after the stored photo path is turned into a full URL by
 * HttpStringUtil. The activity passed in serves for both inflating and loading.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

/**
 * Fun tests of the "more" list: picture, title and how many took part.
 */
public class FunTestAdapter extends BaseRVAdapter<SmAskQuestionJson> {
    private Activity activity;

    public FunTestAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SparseArrayViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_fun_test, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        SparseArrayViewHolder viewHolder = (SparseArrayViewHolder) holder;
        SmAskQuestionJson test = getData().get(position);
        // A null title shows blank and a null look count shows 0, so the row reads "0人参与" rather
        // than "null人参与".
        viewHolder.setText(R.id.tv_fun_test_title, test.getAskTitle() == null ? "" : test.getAskTitle())
                .setText(R.id.tv_fun_test_count, (test.getLookCount() == null ? 0 : test.getLookCount()) + "人参与");
        ImageView imageView = viewHolder.getView(R.id.iv_fun_test_img);
        // The stored path goes through getImageRealUrl before loading, and icon_default is passed
        // along with it.
        ImageLoader.getInstance().load(activity, HttpStringUtil.getImageRealUrl(test.getPhotoUrl()), imageView, R.drawable.icon_default);
    }
}
