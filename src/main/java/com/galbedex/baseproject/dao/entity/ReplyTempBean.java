/*
 * ORMLite entity stored in db_replytemp. Each row keeps a user id and type, a parent id, stId, a
 * user name, a target user id, content and a creation time string. Every column has a getter and a
 * setter except _id, which the database assigns when a row is created.
 */
package com.galbedex.baseproject.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_replytemp")
public class ReplyTempBean implements Serializable {

    /**
     * generatedId makes ORMLite let the database fill _id on create and then write it back into
     * this field, so new rows should leave it null.
     */
    @DatabaseField(generatedId = true)
    private Integer _id;
    @DatabaseField
    private Integer appUserId;
    /**
     * All the numeric columns are Integer, so unset values are stored as NULL rather than 0.
     */
    @DatabaseField
    private Integer appUserType;
    @DatabaseField
    private Integer parentsId;
    @DatabaseField
    private Integer stId;
    @DatabaseField
    private String userName;
    @DatabaseField
    private Integer toappuser;
    @DatabaseField
    private String content;
    @DatabaseField
    private String creattime;

    public Integer getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Integer appUserId) {
        this.appUserId = appUserId;
    }

    public Integer getAppUserType() {
        return appUserType;
    }

    public void setAppUserType(Integer appUserType) {
        this.appUserType = appUserType;
    }

    public Integer getParentsId() {
        return parentsId;
    }

    public void setParentsId(Integer parentsId) {
        this.parentsId = parentsId;
    }

    public Integer getStId() {
        return stId;
    }

    public void setStId(Integer stId) {
        this.stId = stId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getToappuser() {
        return toappuser;
    }

    public void setToappuser(Integer toappuser) {
        this.toappuser = toappuser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }
}
