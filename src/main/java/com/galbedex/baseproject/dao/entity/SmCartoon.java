/*
 * Read-only record of an int cartoonid, a name, an imgurl and two int counters, praisesum and
 * hotsum; missing counters read 0, not null.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class SmCartoon implements Serializable {

    private int cartoonid;
    private String name;
    private String imgurl;
    private int praisesum;
    private int hotsum;

    public int getCartoonid() {
        return cartoonid;
    }

    public String getName() {
        return name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getPraisesum() {
        return praisesum;
    }

    public int getHotsum() {
        return hotsum;
    }
}
