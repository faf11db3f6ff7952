/*
 * Lists the SmPayTestValue sections of a test result, one row each. Each row's text view gets the
 * section's content rendered through StringUtils.loadHtml. The rows are filled from the result
 * passed to the constructor.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.SmPayTestResult;
import com.galbedex.baseproject.dao.entity.SmPayTestValue;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

/**
 * Sections of a free test's result, each an html text.
 */
public class TestResultAdapter extends BaseRVAdapter<SmPayTestValue> {
    protected Activity activity;
    protected SmPayTestResult result;

    public TestResultAdapter(Activity activity, SmPayTestResult result) {
        this.activity = activity;
        this.result = result;
        // A null result or a null section list leaves the adapter empty instead of passing null to
        // setData.
        if (result != null && result.getData() != null) {
            setData(result.getData());
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SparseArrayViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_test_result, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        TextView content = ((SparseArrayViewHolder) holder).getView(R.id.tv_test_result_content);
        // loadHtml runs on every bind, including when a recycled view is rebound to another
        // section.
        StringUtils.loadHtml(content, getData().get(position).getContent());
    }
}
