/*
 * ORMLite entity in db_userfriends with userName, userHeadUrl and an int gxWme, which is the only
 * field with a setter.
 */
package com.galbedex.baseproject.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_userfriends")
public class UserFriends implements Serializable {

    /**
     * id = true makes userId the primary key supplied by the caller rather than generated, so each
     * row needs a distinct userId.
     */
    @DatabaseField(id = true)
    private int userId;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String userHeadUrl;
    @DatabaseField
    private int gxWme;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public int getGxWme() {
        return gxWme;
    }

    public void setGxWme(int gxWme) {
        this.gxWme = gxWme;
    }
}
