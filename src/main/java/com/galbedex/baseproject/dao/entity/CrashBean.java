/*
 * ORMLite row for table db_crashbean, written by the crash handler in SmApplication. It holds the
 * device model, the app version code, the user id ("0" when no user is stored) and the stack trace
 * text, all as strings. Values are fixed by the constructor and read back through getters.
 */
package com.galbedex.baseproject.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_crashbean")
public class CrashBean implements Serializable {

    @DatabaseField(generatedId = true)
    private Integer _id;
    @DatabaseField
    private String mode;
    @DatabaseField
    private String scode;
    @DatabaseField
    private String uid;
    @DatabaseField
    private String content;

    CrashBean() {
        // ORMLite builds rows through the no-argument constructor
    }

    public CrashBean(String mode, String scode, String uid, String content) {
        this.mode = mode;
        this.scode = scode;
        this.uid = uid;
        this.content = content;
    }

    public String getMode() {
        return mode;
    }

    public String getScode() {
        return scode;
    }

    public String getUid() {
        return uid;
    }

    public String getContent() {
        return content;
    }
}
