/*
 * Binds SmAskQuestionJson entries into item_selftesting_result rows of a marked type label and a
 * title. onBindItemViewHolder reads each entry from getData() by position and writes both text
 * views.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

/**
 * Lists self-test results. The type and title are written when present and cleared otherwise.
 */
public class SelfTestingResultAdapter extends BaseRVAdapter<SmAskQuestionJson> {


    private Fragment fragment;

    public SelfTestingResultAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selftesting_result, parent, false);
        return new SparseArrayViewHolder(inflate);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {

        SmAskQuestionJson question = getData().get(position);
        SparseArrayViewHolder viewHolder=(SparseArrayViewHolder)holder;
        if (question!=null){
            if (question.getTypeName()!=null) {
                // A non-null type name is shown as ＊【name】; an empty name still gets the marker
                // and the brackets.
                viewHolder.setText(R.id.item_self_type_txt, "＊【" + question.getTypeName() + "】");
            } else {
                viewHolder.setText(R.id.item_self_type_txt, "");
            }

            if (question.getAskTitle()!=null) {
                // Keeps only the text after the first 】, so "【Love】Result" shows "Result". Without
                // 】, indexOf returns -1 and substring(0) keeps the whole title.
                viewHolder.setText(R.id.item_self_title_txt,  ""+question.getAskTitle().substring(question.getAskTitle().indexOf("】")+1));
            } else {
                viewHolder.setText(R.id.item_self_title_txt, "");
            }
        }
    }


}
