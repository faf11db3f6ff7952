/*
 * Serializable bean for one photo-kind record with protected fields that subclasses can read
 * directly; besides getters and setters it exposes the key column name and the key value.
 */
package com.galbedex.baseproject.dao.json.bean;

import java.io.Serializable;

public class CustomerPhotoKindGson implements Serializable {

    protected Integer customerPhotoKindId;
    /**
     * Primitive int, so it defaults to 0 when absent, unlike the boxed fields, which default to
     * null.
     */
    protected int countPg;
    protected String kindName;
    protected Integer appuserId;
    protected String msg;
    protected Integer seq;

    public Integer getCustomerPhotoKindId() {
        return customerPhotoKindId;
    }

    public void setCustomerPhotoKindId(Integer customerPhotoKindId) {
        this.customerPhotoKindId = customerPhotoKindId;
    }


    public int getCountPg() {
        return countPg;
    }

    public void setCountPg(int countPg) {
        this.countPg = countPg;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public Integer getAppuserId() {
        return appuserId;
    }

    public void setAppuserId(Integer appuserId) {
        this.appuserId = appuserId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    /**
     * Returns the fixed name of the field that getId reads, so the two must change together if the
     * key field is renamed.
     */
    public String getFirstKeyColumnName() {
        return "customerPhotoKindId";
    }

    
    public Integer getId() {
        return this.customerPhotoKindId;
    }

}
