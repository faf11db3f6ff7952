/*
 * Binds information-kind questions into search-result rows. SearchListAdapter handles the header,
 * footer, view types and clicks, so only this binding differs.
 */
package com.galbedex.sm.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.SmAskQuestionJson;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;

import java.util.List;

/**
 * 搜索结果: 资讯
 */
public class InformationListAdapter extends SearchListAdapter<SmAskQuestionJson> {

    public InformationListAdapter(Activity activity, List<SmAskQuestionJson> data, View headerView, View footerView) {
        super(activity, data, headerView, footerView);
    }

    @Override
    protected void bindItem(SmAskQuestionJson item, ImageView head, TextView title, TextView desc) {
        // The stored head path goes through getImageRealUrl before ImageLoader loads it into head.
        ImageLoader.getInstance().loadCircleHead(activity, HttpStringUtil.getImageRealUrl(item.getUserHeadUrl()), head, 0, 2);
        // The concatenation makes a String, so a null title shows as the text "null".
        title.setText("" + item.getAskTitle());
        // For example, 120 views and 3 replies read "120 阅读  3 回复".
        desc.setText(item.getLookCount() + " 阅读  " + item.getReplyCount() + " 回复");
    }
}
