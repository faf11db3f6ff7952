/*
 * Read-only counterpart of MasterQuestion, with a getter for every field, including userid, stid
 * and content, and a mastertype string in place of the type name and image. Here stid is a
 * primitive int that reads 0 when absent, whereas price stays a nullable Integer.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class MasterQuestionJson implements Serializable {

    private String orderid;
    private int mUserid;
    private int userid;
    private String mastername;
    private int stid;
    private String mastertype;
    private Integer price;
    private String content;
    private int status;

    public String getOrderid() {
        return orderid;
    }

    public int getmUserid() {
        return mUserid;
    }

    public int getUserid() {
        return userid;
    }

    public String getMastername() {
        return mastername;
    }

    public int getStid() {
        return stid;
    }

    public String getMastertype() {
        return mastertype;
    }

    public Integer getPrice() {
        return price;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }
}
