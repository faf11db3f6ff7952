/*
 * Mutable pair of a content string and an int paytypeid; paytypeid stays 0 until it is set.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class SmFreeInfo implements Serializable {

    private String content;
    private int paytypeid;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPaytypeid() {
        return paytypeid;
    }

    public void setPaytypeid(int paytypeid) {
        this.paytypeid = paytypeid;
    }
}
