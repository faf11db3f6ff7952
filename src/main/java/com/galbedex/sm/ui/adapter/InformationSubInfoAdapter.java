/*
 * Renders grouped news in a vlayout list: each ZixunToutiaoJson group becomes one row holding its
 * group name and a nested RecyclerView of SmAskQuestionJson entries. On every bind, the outer
 * adapter builds a fresh SubInfoListAdapter for the nested list and hands it the group's list.
 * That inner adapter binds each entry's image, title, type name and look count. Tapping an entry
 * opens InformationDetailActivity with the entry's id. Both adapters use the same fragment for
 * image loading and its context for layout managers and activity starts.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.dao.entity.ZixunToutiaoJson;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.information.InformationDetailActivity;

public class InformationSubInfoAdapter extends BaseVLayoutAdapter<ZixunToutiaoJson> {
    private Fragment fragment;
    private Context context;

    public InformationSubInfoAdapter(Fragment fragment) {
        this.fragment = fragment;
        // The context is read once from the fragment here and reused for every nested layout
        // manager; getContext() returns null if the fragment is not attached yet.
        context = fragment.getContext();
    }
    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SparseArrayViewHolder h=(SparseArrayViewHolder)holder;
        // Only the first group shows the recommended header layout and every other row hides it,
        // so the header appears once at the top; setting both states matters because rows are
        // recycled.
        h.getView(R.id.recommended_info_layout).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        ZixunToutiaoJson toutiaoJson = getData().get(position);
        //子项标题
        h.setText(R.id.tv_kind_name, toutiaoJson.getGroupname());
        //子项资讯列表
        RecyclerView rvSubList=h.getView(R.id.sub_info_rv);
        // A new inner adapter and layout manager are created on each bind, so a recycled row
        // replaces its previous nested adapter and lists only the current group's entries.
        SubInfoListAdapter adapter=new SubInfoListAdapter(fragment);
        adapter.unShowFooterView();
        // With nested scrolling off, the inner list moves with the outer list instead of scrolling
        // on its own.
        rvSubList.setNestedScrollingEnabled(false);
        rvSubList.setLayoutManager(new LinearLayoutManager(context));
        rvSubList.setAdapter(adapter);
        adapter.addDataList(toutiaoJson.getList());

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A linear helper places the group rows one after another, one row per group.
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout attributes on the item layout's root are not
        // applied from a parent; RecyclerView supplies default layout params instead.
        View inflate = View.inflate(parent.getContext(), R.layout.fragment_main_sub_info_item, null);
        return new SparseArrayViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        // One row per group in the data list.
        return getData().size();
    }


    /**
     * Adapter for one group's entries, built anew by each outer bind and filled through
     * addDataList with the group's list.
     */
    private class SubInfoListAdapter extends BaseRVAdapter<SmAskQuestionJson>{
        private Fragment fragment;
        private Context context;

        public SubInfoListAdapter(Fragment fragment) {
            this.fragment = fragment;
            context = fragment.getContext();
        }

        @Override
        protected  RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View inflate = View.inflate(parent.getContext(), R.layout.item_information_recycler, null);
            return new SubInfoViewHolder(inflate);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
            SubInfoViewHolder viewHolder=(SubInfoViewHolder)holder;
            final SmAskQuestionJson question=getData().get(position);
            if (question!=null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry's smAskQuestionId is the only extra passed to the detail
                        // screen.
                        Intent intent = new Intent(context, InformationDetailActivity.class);
                        intent.putExtra("smAskQuestionId", question.getSmAskQuestionId());
                        context.startActivity(intent);
                    }
                });
                String photoUrl=question.getPhotoUrl();
                // A non-empty path lacking an http: or https: prefix is prefixed with the media
                // host; icon_default is passed to the loader along with the URL.
                if (!TextUtils.isEmpty(photoUrl)) {
                    if (!photoUrl.startsWith("http:") && !photoUrl.startsWith("https:")){
                        photoUrl="http://media.example/sm/media/"+ photoUrl;
                    }
                }
                ImageLoader.getInstance().load(fragment,photoUrl,viewHolder.starSigns,R.drawable.icon_default);
                String title=question.getAskTitle();
                // A null or empty title is replaced by fixed fallback text, so the title view
                // never shows blank.
                if (TextUtils.isEmpty(title)){
                    title="连个标题都没有";
                }
                viewHolder.title.setText(title);
                // The time view is filled with the entry's type name, and the hot count view with
                // its look count.
                viewHolder.time.setText(question.getTypeName());
                // Appending "" turns the count into a String for setText.
                viewHolder.hotCount.setText(question.getLookCount()+"");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, InformationDetailActivity.class);
                        intent.putExtra("smAskQuestionId",question.getSmAskQuestionId());
                        context.startActivity(intent);
                    }
                });
            }
        }


        /**
         * Looks up the row's views once at creation, so binding reads fields instead of calling
         * findViewById on every bind.
         */
        class SubInfoViewHolder extends RecyclerView.ViewHolder{

            public SubInfoViewHolder(View itemView) {
                super(itemView);
                hotCount = (TextView) itemView.findViewById(R.id.tv_hot_count);
                starSigns = (ImageView) itemView.findViewById(R.id.sriv_star_signs);
                title =  (TextView) itemView.findViewById(R.id.tv_information_subtype_item_title);
                tag = (TextView) itemView.findViewById(R.id.tv_hot_or_new_tag);
                time = (TextView) itemView.findViewById(R.id.tv_information_subtype_item_time);
            }

            TextView hotCount;
            ImageView starSigns;
            TextView title;
            TextView tag;
            TextView time;
        }
    }

}
