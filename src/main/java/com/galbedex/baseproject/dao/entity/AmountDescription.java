/*
 * ORMLite entity for table db_amountdescription, with a generated local id and read-only amount,
 * money, content, isvip and hidden values; the int fields read 0 when never set.
 */
package com.galbedex.baseproject.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_amountdescription")
public class AmountDescription implements Serializable {

    /**
     * Filled in by ORMLite when a row is created; no getter here exposes it.
     */
    @DatabaseField(generatedId = true)
    private Integer _id;
    @DatabaseField
    private int amount;
    @DatabaseField
    private int money;
    @DatabaseField
    private String content;
    @DatabaseField
    private int isvip;
    @DatabaseField
    private int hidden;

    public int getAmount() {
        return amount;
    }

    public int getMoney() {
        return money;
    }

    public String getContent() {
        return content;
    }

    public int getIsvip() {
        return isvip;
    }

    public int getHidden() {
        return hidden;
    }
}
