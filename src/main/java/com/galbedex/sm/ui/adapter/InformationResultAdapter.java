/*
 * Binds a list of SmAskQuestionJson entries into item_information_result rows, each showing an
 * image, a bracketed type label and a title. onCreateItemViewHolder inflates a row and wraps it in
 * a SparseArrayViewHolder. onBindItemViewHolder then reads the entry at that position from
 * getData() and fills the views, passing the constructor's fragment to ImageLoader for every image
 * load.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

public class InformationResultAdapter extends BaseRVAdapter<SmAskQuestionJson> {


    private Fragment fragment;

    public InformationResultAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_information_result, parent, false);
        return new SparseArrayViewHolder(inflate);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        SmAskQuestionJson question = getData().get(position);
        SparseArrayViewHolder viewHolder=(SparseArrayViewHolder)holder;
        if (question!=null){
            String url=question.getPhotoUrl();
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http:") && !url.startsWith("https:")){
                    url="http://media.example/sm/media/"+ url;
                }
            }
            ImageView imageView = viewHolder.getView(R.id.item_infor_img);
            ImageLoader.getInstance().load(fragment, url, imageView);

            // A null or empty type name falls back to the 【资讯】 label, so the type view is written
            // on every bind.
            if (question.getTypeName() != null && question.getTypeName().length() > 0) {
                viewHolder.setText(R.id.item_infor_type_txt, "【"+question.getTypeName()+"】");
            } else {
                viewHolder.setText(R.id.item_infor_type_txt,"【资讯】");
            }
            // Drops everything up to and including the first 】, so "【Tip】Hello" shows as "Hello".
            // A title without 】 is shown whole, and a null title becomes an empty string.
            if(question.getAskTitle() != null && question.getAskTitle().contains("】")){
                String title = question.getAskTitle();
                title = title.substring(title.indexOf("】")+1);
                viewHolder.setText(R.id.item_infor_title_txt, title);
            }else{
                viewHolder.setText(R.id.item_infor_title_txt, question.getAskTitle() != null ? question.getAskTitle() : "");
            }


        }
    }


}
