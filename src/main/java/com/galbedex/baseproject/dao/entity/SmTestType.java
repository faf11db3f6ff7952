/*
 * Read-only record of a self-test entry: an int id, a name, image, link and banner strings, a msg
 * string and a nullable Integer w_popularity. A missing id reads 0, but a missing w_popularity
 * reads null, so unboxing it needs a null check.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class SmTestType implements Serializable {

    private int smSelfTestingId;
    private String selfTestingName;
    private String imgUrl;
    private String linkurl;
    private String banner;
    private String msg;
    private Integer w_popularity;

    public int getSmSelfTestingId() {
        return smSelfTestingId;
    }

    public String getSelfTestingName() {
        return selfTestingName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getBanner() {
        return banner;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getW_popularity() {
        return w_popularity;
    }
}
