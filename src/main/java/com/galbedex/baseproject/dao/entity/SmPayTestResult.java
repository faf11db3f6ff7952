/*
 * Serializable holder pairing a list of SmPayTestValue entries with one SmPayTestUserValue; no
 * serialVersionUID is declared, so the JVM computes one from the class shape.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 便捷支付接口调用后返回结果
 */
public class SmPayTestResult implements Serializable {

	private List<SmPayTestValue> data;

	public SmPayTestUserValue getUser() {
		return user;
	}

	public void setUser(SmPayTestUserValue user) {
		this.user = user;
	}

	private SmPayTestUserValue user;

	public List<SmPayTestValue> getData() {
		return data;
	}

	public void setData(List<SmPayTestValue> data) {
		this.data = data;
	}

}
