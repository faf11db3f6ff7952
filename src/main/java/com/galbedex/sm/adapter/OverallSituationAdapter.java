/*
 * Shows one row per entry of data, titled by the entry's kind, and reuses the search row layout
 * without its head image. Taps go back to the owning screen through the Handler given at
 * construction, not through a callback interface. A null data list simply shows no rows.
 */
package com.galbedex.sm.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbedex.baseproject.dao.json.bean.OverallSituation;
import com.galbedex.sm.R;

import java.util.List;

/**
 * 综合搜索结果: 每个有结果的分类一行, 点击后通过 handler 发出消息 5(arg1 为分类)切换到该分类
 */
public class OverallSituationAdapter extends RecyclerView.Adapter<OverallSituationAdapter.KindHolder> {

    /**
     * Indexed by OverallSituation.getKind(), so every kind must lie in 0..5. For example, kind 3
     * shows "资讯" as the title and "查看全部相关资讯" below it.
     */
    private static final String[] KIND_NAMES = {"全部", "用户", "大师", "资讯", "自测", "悬赏"};

    private Activity activity;
    private List<OverallSituation> data;
    private Handler handler;

    public OverallSituationAdapter(Activity activity, List<OverallSituation> data, Handler handler) {
        this.activity = activity;
        this.data = data;
        this.handler = handler;
    }

    @Override
    public KindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KindHolder(LayoutInflater.from(activity).inflate(R.layout.item_sma_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(KindHolder holder, int position) {
        final int kind = data.get(position).getKind();
        holder.title.setText(KIND_NAMES[kind]);
        holder.desc.setText("查看全部相关" + KIND_NAMES[kind]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // kind is final so the anonymous listener can capture it. obtainMessage puts it in
                // arg1 with arg2 0, and sendToTarget delivers the message on the handler's own
                // thread.
                handler.obtainMessage(5, kind, 0).sendToTarget();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class KindHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView desc;

        KindHolder(View itemView) {
            super(itemView);
            // Kind rows have no picture, so each holder hides the shared layout's head view once,
            // when it is created.
            itemView.findViewById(R.id.search_item_head).setVisibility(View.GONE);
            title = (TextView) itemView.findViewById(R.id.search_item_title);
            desc = (TextView) itemView.findViewById(R.id.search_item_desc);
        }
    }
}
