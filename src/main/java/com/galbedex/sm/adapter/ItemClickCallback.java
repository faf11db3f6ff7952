/*
 * SearchListAdapter calls onItemClicked with the header row already subtracted, so the position
 * indexes the data list.
 */
package com.galbedex.sm.adapter;

import android.view.View;

/**
 * 列表点击回调: 整行点击与行内子控件点击, position 为数据位置
 */
public interface ItemClickCallback {

    void onItemClicked(int position);

    void onItemChildClicked(View view, int position);
}
