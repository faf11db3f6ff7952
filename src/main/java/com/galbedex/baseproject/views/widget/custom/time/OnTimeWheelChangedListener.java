package com.galbedex.baseproject.views.widget.custom.time;

/**
 * 滚轮当前项变化的回调
 */
public interface OnTimeWheelChangedListener {
    /**
     * @param wheel    变化的滚轮
     * @param oldValue 原来的当前项
     * @param newValue 新的当前项
     */
    void onChanged(TimeWheelView wheel, int oldValue, int newValue);
}
