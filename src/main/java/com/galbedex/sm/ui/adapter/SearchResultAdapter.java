/*
 * Binds each OverallSituation to a row showing the label of its kind and a "查看更多" line with that
 * label. The label comes from a fixed table indexed by getKind().
 */
package com.galbedex.sm.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galbedex.baseproject.dao.json.bean.OverallSituation;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

/**
 * One row per kind of search result found (1 users, 2 masters, 3 news, 4 tests, 5 rewards); a
 * tap opens the full list of that kind.
 */
public class SearchResultAdapter extends BaseRVAdapter<OverallSituation> {
    /**
     * Index 0 is blank so that kind codes 1 to 5 index the table directly.
     */
    private static final String[] KIND_NAMES = {"", "用户", "大师", "资讯", "自测", "悬赏"};
    private Fragment fragment;

    public SearchResultAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SparseArrayViewHolder(LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        int kind = getData().get(position).getKind();
        // Any kind outside 1..5, such as 0 or 6, shows an empty label and a bare 查看更多. For
        // example, kind 3 gives 资讯 and 查看更多资讯.
        String name = kind > 0 && kind < KIND_NAMES.length ? KIND_NAMES[kind] : "";
        ((SparseArrayViewHolder) holder).setText(R.id.tv_search_result_kind, name)
                .setText(R.id.tv_search_result_more, "查看更多" + name);
    }
}
