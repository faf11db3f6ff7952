/*
 * Binds users into search-result rows as head image, name and level, leaving everything else to
 * SearchListAdapter.
 */
package com.galbedex.sm.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;

import java.util.List;

/**
 * 搜索结果: 用户
 */
public class UserListAdapter extends SearchListAdapter<UserSystem> {

    public UserListAdapter(Activity activity, List<UserSystem> data, View headerView, View footerView) {
        super(activity, data, headerView, footerView);
    }

    @Override
    protected void bindItem(UserSystem user, ImageView head, TextView title, TextView desc) {
        ImageLoader.getInstance().loadCircleHead(activity, HttpStringUtil.getImageRealUrl(user.getUserHeadUrl()), head, 0, 2);
        title.setText("" + user.getUserName());
        // Levels below 1, such as 0, display as Lv1; level 5 displays Lv5.
        desc.setText("Lv" + Math.max(1, user.getUserLevel()));
    }
}
