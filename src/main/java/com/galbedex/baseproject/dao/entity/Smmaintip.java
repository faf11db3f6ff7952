/*
 * Read-only record of a nullable Integer mid, an int questionid, a title and two strings, weburi
 * and imgurl; questionid reads 0 when absent.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class Smmaintip implements Serializable {

    private Integer mid;
    private int questionid;
    private String title;
    private String weburi;
    private String imgurl;

    public Integer getMid() {
        return mid;
    }

    public int getQuestionid() {
        return questionid;
    }

    public String getTitle() {
        return title;
    }

    public String getWeburi() {
        return weburi;
    }

    public String getImgurl() {
        return imgurl;
    }
}
