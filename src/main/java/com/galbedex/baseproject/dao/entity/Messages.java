/*
 * ORMLite maps this class to the db_messages table, with title, content and a Long createtime as
 * columns and an _id that the database generates on insert.
 */
package com.galbedex.baseproject.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_messages")
public class Messages implements Serializable {

    @DatabaseField(generatedId = true)
    private Integer _id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String content;
    @DatabaseField
    private Long createtime;
}
