/*
 * Renders the profile-menu list from `MyInfoMenuBean` items, using each bean's item type to pick
 * between two row layouts. A bean supplies the icon, the title (type 1 only), the message and a
 * menu id. Tapping a row switches on that menu id to open the matching screen. The signed-in user
 * is read from `UserSessionManager` once, when the adapter is built. If that user is null, only
 * menu id 7 responds to taps.
 */
package com.galbedex.sm.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.MyInfoMenuBean;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.qince.Qince;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.home.OtherSettingsActivity;
import com.galbedex.sm.ui.views.myinfo.MyFavoriteActivity;
import com.galbedex.sm.ui.views.myinfo.MyNewDraftBoxActivity;
import com.galbedex.sm.ui.views.myinfo.MyReplyActivity;
import com.galbedex.sm.ui.views.myinfo.UserInfoActivity;
import com.galbedex.sm.ui.views.ques.UserQuesActivity;

public class MyInfoMenuAdapter extends BaseRVAdapter<MyInfoMenuBean> {
    /**
     * Snapshot taken in the constructor, so a later login or logout is not seen by this adapter
     * instance.
     */
    private UserSystem currentUser;

    public MyInfoMenuAdapter() {
        currentUser = UserSessionManager.getInstance().getUserSystem();
         unShowFooterView();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // `viewType` comes from `getRealItemType`, i.e. the bean's item type. Type 1 gets the full
        // layout and every other value gets `item_fragment_me_list_type_2`.
        if (viewType==1){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_me_list, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_me_list_type_2, parent, false);
        }
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(final RecyclerView.ViewHolder holder, int position, int viewType) {
        MyInfoMenuBean myInfoMenuBean = getData().get(position);
        SparseArrayViewHolder mHolder = (SparseArrayViewHolder) holder;
        // Type 2 rows bind no title. Any type other than 1 or 2 gets the second layout but binds
        // no icon or text, only the click listener and divider below.
        if(viewType==1){
            ((ImageView) mHolder.getView(R.id.item_fragment_me_icon)).setImageResource(myInfoMenuBean.getIconRes());
            mHolder.setText(R.id.item_fragment_me_title,myInfoMenuBean.getTitle()).
                    setText(R.id.item_fragment_me_num,myInfoMenuBean.getMessage());

        }else if(viewType==2){
            ((ImageView) mHolder.getView(R.id.item_fragment_me_icon)).setImageResource(myInfoMenuBean.getIconRes());
            mHolder.setText(R.id.item_fragment_me_num,myInfoMenuBean.getMessage());
        }

        mHolder.itemView.setOnClickListener(new MenuClickListener(myInfoMenuBean.getMid()));
        // Set in both branches because holders are recycled. Without the `VISIBLE` branch, a
        // holder once used as the last row would keep its divider hidden.
        if(position==getItemCount()-1){
            mHolder.getView(R.id.item_fragment_me_bottom_line).setVisibility(View.GONE);
        }else{
            mHolder.getView(R.id.item_fragment_me_bottom_line).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getRealItemType(int position) {
        // Drives the layout choice in `onCreateItemViewHolder`.
        return getData().get(position).getItemType();
    }

    /**
     * 点击
     */
    private class MenuClickListener implements View.OnClickListener {
        /**
         * Ids 1 to 7 map to the cases below; any other id makes the tap do nothing.
         */
        private int menuId;

        public MenuClickListener(int menuId) {
            super();
            this.menuId = menuId;
        }

        @Override
        public void onClick(View v) {
            // Menu 7 needs no user, so it is let through even when `currentUser` is null. Every
            // other case reads `currentUser` and depends on this guard.
            if (currentUser != null || menuId == 7) {
                switch (menuId) {
                    case 1:
                        Intent intent = new Intent(getContext(), UserInfoActivity.class);
                        // Opens the profile screen for the signed-in user's own id, flagged with
                        // `isme` as true.
                        intent.putExtra("otherUserId", currentUser.getUserId());
                        intent.putExtra("isme", true);
                        getContext().startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getContext(), UserQuesActivity.class);
                        intent.putExtra("UserSystem", currentUser);
                        getContext().startActivity(intent);
                        break;
                    case 3://我的回复
                        intent = new Intent(getContext(), MyReplyActivity.class);
                        intent.putExtra("UserSystem", currentUser);
                        getContext().startActivity(intent);
                        break;
                    case 4://草稿箱
                        intent = new Intent(getContext(), MyNewDraftBoxActivity.class);
                        getContext().startActivity(intent);
                        break;
                    case 5://我的关注
                        intent = new Intent(getContext(), MyFavoriteActivity.class);
                        getContext().startActivity(intent);
                        break;
                    case 6://一测
                        // Navigation for this entry is delegated to the `Qince` library rather
                        // than an intent.
                        Qince.openOneTimeTestingSettingActivity(getContext());
                        break;
                    case 7://其他设置
                        intent = new Intent(getContext(), OtherSettingsActivity.class);
                        getContext().startActivity(intent);
                        break;
                }
            }

        }
    }

}
