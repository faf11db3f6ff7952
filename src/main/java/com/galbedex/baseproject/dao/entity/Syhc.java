/*
 * ORMLite entity in db_syhc whose rows pair a tableName with an updateDate string and a keep flag.
 * tableName and updateDate have setters, while keep can only be read here and defaults to false.
 */
package com.galbedex.baseproject.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_syhc")
public class Syhc implements Serializable {

    /**
     * Database-generated key. tableName is not declared unique, so several rows can share one
     * name.
     */
    @DatabaseField(generatedId = true)
    private Integer _id;
    @DatabaseField
    private String tableName;
    @DatabaseField
    private String updateDate;
    @DatabaseField
    private boolean keep;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public boolean isKeep() {
        return keep;
    }
}
