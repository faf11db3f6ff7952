/*
 * ORMLite entity in db_screenadvert holding image and web URLs, a title, an int time and localUrl.
 * Only localUrl has a setter, so it is the one column a caller can change through this class.
 */
package com.galbedex.baseproject.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_screenadvert")
public class SmScreenAdvert implements Serializable {

    /**
     * Filled by the database on insert and written back into the field by ORMLite.
     */
    @DatabaseField(generatedId = true)
    private Integer _id;
    @DatabaseField
    private String imgurl;
    @DatabaseField
    private String weburl;
    @DatabaseField
    private String title;
    @DatabaseField
    private int time;
    @DatabaseField
    private String localUrl;

    public String getImgurl() {
        return imgurl;
    }

    public String getWeburl() {
        return weburl;
    }

    public String getTitle() {
        return title;
    }

    public int getTime() {
        return time;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
