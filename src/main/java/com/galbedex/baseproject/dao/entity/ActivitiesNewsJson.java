/*
 * Carries one activity-code record and its prize as a plain serializable bean: every field is
 * private with a matching getter and setter, and no method checks or derives a value. Numeric
 * fields are boxed Integer or Long, so any field left unset reads back as null rather than zero,
 * and callers must null-check before unboxing.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class ActivitiesNewsJson implements Serializable {

    private Integer activitycodeid;// 活动码id
    private Integer activitykind;// 活动种类
    /**
     * Held as a String here, whereas ActivitySwitchJson stores its smid as an int, so comparing
     * the two needs a conversion.
     */
    private String smid;
    private String code;
    /**
     * The flag fields isrelationuser, isread and isdelete are Integer, not boolean; nothing here
     * limits them to 0 or 1, so any integer or null may arrive.
     */
    private Integer isrelationuser;// 是否关联用户
    private Integer isread;// 是否已读
    private Integer appuserid;// 用户id

    private Integer prizeid; // 奖品ID
    private String prizename;// 奖品名称
    private Integer status;// 状态
    private Integer isdelete; // 是否删除
    /**
     * Both timestamps are Long and are stored exactly as given; this class applies no unit or time
     * zone.
     */
    private Long createtime;// 创建时间
    private Long invalidtime; // 失效时间
    private String activityname;//活动名称

    public Integer getActivitycodeid() {
        return activitycodeid;
    }

    public void setActivitycodeid(Integer activitycodeid) {
        this.activitycodeid = activitycodeid;
    }

    public Integer getAppuserid() {
        return appuserid;
    }

    public void setAppuserid(Integer appuserid) {
        this.appuserid = appuserid;
    }

    public Integer getActivitykind() {
        return activitykind;
    }

    public void setActivitykind(Integer activitykind) {
        this.activitykind = activitykind;
    }

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getIsrelationuser() {
        return isrelationuser;
    }

    public void setIsrelationuser(Integer isrelationuser) {
        this.isrelationuser = isrelationuser;
    }

    public Integer getPrizeid() {
        return prizeid;
    }

    public void setPrizeid(Integer prizeid) {
        this.prizeid = prizeid;
    }

    public String getPrizename() {
        return prizename;
    }

    public void setPrizename(String prizename) {
        this.prizename = prizename;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIsdelete() {
        return isdelete;
    }

    public void setIsdelete(Integer isdelete) {
        this.isdelete = isdelete;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public Long getInvalidtime() {
        return invalidtime;
    }

    public void setInvalidtime(Long invalidtime) {
        this.invalidtime = invalidtime;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public Integer getIsread() {
        return isread;
    }

    public void setIsread(Integer isread) {
        this.isread = isread;
    }

}
