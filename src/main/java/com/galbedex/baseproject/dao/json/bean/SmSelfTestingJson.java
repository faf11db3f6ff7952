/*
 * Serializable bean for one self-test item with protected fields, plain getters and setters, and a
 * key-name and key-value pair over smSelfTestingId. pageId, typeId and valueType are boxed Short,
 * so they read as null when absent and need a short cast when set from int literals.
 */
package com.galbedex.baseproject.dao.json.bean;

import java.io.Serializable;

public class SmSelfTestingJson implements Serializable {

	protected Integer smSelfTestingId;
	protected String selfTestingName;
	protected Integer needPoint;
	protected String imgUrl;
	protected Integer popularity;
	protected Short pageId;
	protected Short typeId;

	/**
	 * No method here maps valueType to a meaning; it is stored and returned unchanged.
	 */
	protected Short valueType;
	protected String bagImgUrl;
	/**
	 * The fixed serialVersionUID lets earlier serialized copies still load while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 134539899229032L;
	protected String voiceUrl;
	protected  String msg;

	public Integer getSmSelfTestingId() {
		return smSelfTestingId;
	}

	public void setSmSelfTestingId(Integer smSelfTestingId) {
		this.smSelfTestingId = smSelfTestingId;
	}

	public String getSelfTestingName() {
		return selfTestingName;
	}

	public void setSelfTestingName(String selfTestingName) {
		this.selfTestingName = selfTestingName;
	}

	public Integer getNeedPoint() {
		return needPoint;
	}

	public void setNeedPoint(Integer needPoint) {
		this.needPoint = needPoint;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Integer getPopularity() {
		return popularity;
	}

	public void setPopularity(Integer popularity) {
		this.popularity = popularity;
	}

	public Short getPageId() {
		return pageId;
	}

	public void setPageId(Short pageId) {
		this.pageId = pageId;
	}

	public Short getTypeId() {
		return typeId;
	}

	public void setTypeId(Short typeId) {
		this.typeId = typeId;
	}

	public Short getValueType() {
		return valueType;
	}

	public void setValueType(Short valueType) {
		this.valueType = valueType;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getBagImgUrl() {
		return bagImgUrl;
	}

	public void setBagImgUrl(String bagImgUrl) {
		this.bagImgUrl = bagImgUrl;
	}

	/**
	 * Returns the name of the field that getId reads; both must be kept in step if the key field
	 * changes.
	 */
	public String getFirstKeyColumnName() {
		return "smSelfTestingId";
	}

	public Integer getId() {
		return this.smSelfTestingId;
	}

}
