/*
 * Maps one row of the ORMLite table db_todo: each annotated field is a column, _id is generated by
 * the database on insert, and isdo starts at 0 on new objects.
 */
package com.galbedex.baseproject.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_todo")
public class Todo implements Serializable{

	private static final long serialVersionUID = 842434234231343L;

	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String dokey;
	@DatabaseField
	private String itema;
	@DatabaseField
	private String itemb;
	@DatabaseField
	private int threadid;
	
	@DatabaseField
	private int isdo = 0;

	public int get_id() {
		return _id;
	}

	public int getThreadid() {
		return threadid;
	}

	public void setThreadid(int threadid) {
		this.threadid = threadid;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getDokey() {
		return dokey;
	}

	public void setDokey(String dokey) {
		this.dokey = dokey;
	}

	public String getItema() {
		return itema;
	}

	public void setItema(String itema) {
		this.itema = itema;
	}

	public String getItemb() {
		return itemb;
	}

	public void setItemb(String itemb) {
		this.itemb = itemb;
	}

	public int getIsdo() {
		return isdo;
	}

	public void setIsdo(int isdo) {
		this.isdo = isdo;
	}
	
	
	
	
}
