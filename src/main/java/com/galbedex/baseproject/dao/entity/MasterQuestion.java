/*
 * Mutable record of a question or order: ids, content, master and type display data, a price and a
 * status. Unlike MasterQuestionJson, most fields here are written through setters. id has only a
 * getter, and content, userid, masterheadurl, stid and typeimg have only setters, so those five
 * can be read only by serialization or reflection.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class MasterQuestion implements Serializable {

    /**
     * Integer, not int, so it is null until it is filled from outside; nothing in this class
     * assigns it.
     */
    private Integer id;
    private String orderid;
    private String content;
    private int mUserid;
    private int userid;
    private String mastername;
    private String masterheadurl;
    private Integer stid;
    private String typename;
    private String typeimg;
    /**
     * Boxed Integer: getPrice can return null, and auto-unboxing it, for example in arithmetic,
     * then throws NullPointerException.
     */
    private Integer price;
    private int status;

    public Integer getId() {
        return id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getmUserid() {
        return mUserid;
    }

    public void setmUserid(int mUserid) {
        this.mUserid = mUserid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getMastername() {
        return mastername;
    }

    public void setMastername(String mastername) {
        this.mastername = mastername;
    }

    public void setMasterheadurl(String masterheadurl) {
        this.masterheadurl = masterheadurl;
    }

    public void setStid(Integer stid) {
        this.stid = stid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setTypeimg(String typeimg) {
        this.typeimg = typeimg;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
