/*
 * Read-only record of a paid test: an int paytypeid, text and image strings, a link, two double
 * prices, and nullable Integer hot and recent values.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class SmPayTest implements Serializable {

    private int paytypeid;
    private String title;
    private String content;
    private String banner;
    private String img;
    private String link;
    /**
     * These are doubles, so amounts such as 9.9 are held in binary floating point; 0.1 + 0.2 gives
     * 0.30000000000000004, so compare or sum them with care.
     */
    private double price;
    private double activityprice;
    private Integer hot;
    private Integer recent;

    public int getPaytypeid() {
        return paytypeid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBanner() {
        return banner;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public double getPrice() {
        return price;
    }

    public double getActivityprice() {
        return activityprice;
    }

    public Integer getHot() {
        return hot;
    }

    public Integer getRecent() {
        return recent;
    }
}
