/*
 * Serializable bean for one question type with protected fields, getters and setters, and a fixed
 * serialVersionUID. kind and sel are boxed Short, so callers get null when they are unset and need
 * a short cast when assigning int literals.
 */
package com.galbedex.baseproject.dao.json.bean;

import java.io.Serializable;

public class SmAskTypeJson implements Serializable {

	protected Integer smAskTypeId;
	protected String msg;
	protected Integer needPoint;
	protected String imgurl;
	protected Short kind;
	protected Short sel;
	protected String typeName;
	/**
	 * A fixed serialization id keeps earlier serialized objects readable while the field layout
	 * stays compatible; getSerialversionuid exposes it statically.
	 */
	private static final long serialVersionUID = 234234875461201231L;
	protected Integer sortBy;

	public Integer getSmAskTypeId() {
		return smAskTypeId;
	}

	public Integer getNeedPoint() {
		return needPoint;
	}

	public void setNeedPoint(Integer needPoint) {
		this.needPoint = needPoint;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setSmAskTypeId(Integer smAskTypeId) {
		this.smAskTypeId = smAskTypeId;
	}

	public Short getSel() {
		return sel;
	}

	public void setSel(Short sel) {
		this.sel = sel;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Short getKind() {
		return kind;
	}

	public void setKind(Short kind) {
		this.kind = kind;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public Integer getSortBy() {	
		return sortBy;
	}

	public void setSortBy(Integer sortBy) {
		this.sortBy = sortBy;
	}
	
	
	

}
