package com.galbedex.baseproject.views.widget.custom.time.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView 适配器
 */
public interface WheelViewAdapter {
    /**
     * 获取布局item
     * @param index 索引
     * @param convertView View
     * @param parent ViewGroup
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取空item
     * @param convertView View
     * @param parent ViewGroup
     */
    View getEmptyItem(View convertView, ViewGroup parent);


    /**
     * Returns how many items the adapter holds, the range the index passed to getItem is meant to
     * address.
     */
    int getItemsCount();

    /**
     * 注册数据观察者
     * @param observer DataSetObserver
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销数据观察者
     * @param observer DataSetObserver
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
