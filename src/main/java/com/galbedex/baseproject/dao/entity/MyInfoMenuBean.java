/*
 * Mutable menu-row model holding an icon resource id, title, message text, an int mid and a layout
 * variant itemType; callers set the fields one by one and read them back later.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class MyInfoMenuBean implements Serializable {

    /**
     * An int resource id. The default 0 is not a valid Android resource id, so setIconRes must be
     * called before the icon is used.
     */
    private int iconRes;
    private String title;
    private String message;
    private int mid;
    /** 1: icon, title and count; 2: icon and count only. */
    private int itemType = 1;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
