/*
 * Binds UserSystem results into item_user_result rows showing avatar, name and signature.
 * onCreateItemViewHolder inflates each row, and onBindItemViewHolder fills it from the entry at
 * that position in getData(). The avatar is loaded through ImageLoader with the fragment given to
 * the constructor.
 */
package com.galbedex.sm.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

import java.util.Locale;

public class UserResultAdapter extends BaseRVAdapter<UserSystem> {
    private Fragment fragment;

    public UserResultAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_result, parent, false);
        return new SparseArrayViewHolder(inflate);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        UserSystem userSystem=getData().get(position);

        SparseArrayViewHolder viewHolder=(SparseArrayViewHolder)holder;
        if (userSystem!=null){

            String photoUrl=userSystem.getUserHeadUrl();
            ImageView imageView = viewHolder.getView(R.id.user_head);
            // The stored head URL passes through HttpStringUtil.getImageRealUrl before loading.
            ImageLoader.getInstance().load(fragment, HttpStringUtil.getImageRealUrl(photoUrl),imageView);

            // A null user name clears the view, so a recycled row never shows the previous name.
            if(userSystem.getUserName()!=null){
                viewHolder.setText(R.id.item_user_name,userSystem.getUserName());
            }else{
                viewHolder.setText(R.id.item_user_name,"");
            }

            String des= userSystem.getFrameOfMind();
            // A null or whitespace-only signature gets a default line; a signature with other text
            // is shown untrimmed.
            if (des!=null&&des.trim().length()>0){
                viewHolder.setText(R.id.item_userdes_txt,des);
            }else{
                // The pronoun is 他 when getSex() is 1 and 她 for any other value, including 0. %1s
                // formats a string with minimum width 1, so the one-character pronoun is inserted
                // unchanged.
                viewHolder.setText(R.id.item_userdes_txt, String.format(Locale.CHINESE,"个性签名: %1s太懒了，还没更新自己的状态！",(userSystem.getSex()==1)?"他":"她"));
            }


        }
    }
}
