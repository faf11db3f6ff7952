/*
 * Read-only record of an Integer stid, which may be null, a title, an int price and two image
 * strings, imgurl and bigimg.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class SmMasterType implements Serializable {

    private Integer stid;
    private String title;
    private int price;
    private String imgurl;
    private String bigimg;

    public Integer getStid() {
        return stid;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getBigimg() {
        return bigimg;
    }
}
