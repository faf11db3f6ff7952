/*
 * ORMLite entity in db_testuser holding testuserid, appuserid, realname, sex, birthtime,
 * birthaddress and isdefault. Only appuserid and the four personal text fields have setters; id,
 * testuserid and isdefault can only be read through this class.
 */
package com.galbedex.baseproject.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_testuser")
public class TestUser implements Serializable {

    /**
     * id is the database-generated row key and is separate from testuserid, which is a plain
     * column with no uniqueness constraint here.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private Integer testuserid;
    @DatabaseField
    private Integer appuserid;
    @DatabaseField
    private String realname;
    @DatabaseField
    private String sex;
    @DatabaseField
    private String birthtime;
    @DatabaseField
    private String birthaddress;
    /**
     * Integer, so getIsdefault may return null for rows where this column was never written.
     */
    @DatabaseField
    private Integer isdefault;

    public Integer getId() {
        return id;
    }

    public Integer getTestuserid() {
        return testuserid;
    }

    public Integer getAppuserid() {
        return appuserid;
    }

    public void setAppuserid(Integer appuserid) {
        this.appuserid = appuserid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthtime() {
        return birthtime;
    }

    public void setBirthtime(String birthtime) {
        this.birthtime = birthtime;
    }

    public String getBirthaddress() {
        return birthaddress;
    }

    public void setBirthaddress(String birthaddress) {
        this.birthaddress = birthaddress;
    }

    public Integer getIsdefault() {
        return isdefault;
    }
}
