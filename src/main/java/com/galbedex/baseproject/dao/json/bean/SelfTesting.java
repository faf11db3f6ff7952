/*
 * Describes one test entry whose public fields can be read or written directly as well as through
 * the getters and setters, so no accessor can enforce a rule.
 */
package com.galbedex.baseproject.dao.json.bean;

import java.io.Serializable;

/**
 单个测试
 */
public class SelfTesting implements Serializable {
	//测试id
	public int testingId;
	public int getTestingId() {
		return testingId;
	}
	public void setTestingId(int testingId) {
		this.testingId = testingId;
	}
	/**
	 * resId is declared further down; Java allows that, so these accessors use that field.
	 */
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	//测试图片资源
	public int resId;
	//测试名
	public String testingName;
	//url
	public String url;
	public String shareimgurl;
	public String shareStr;
	/**
	 * Holds a Class object, which is itself serializable; the class it names is neither checked
	 * nor instantiated here.
	 */
	public Class<?> cls;

	public String getTestingName() {
		return testingName;
	}
	public void setTestingName(String testingName) {
		this.testingName = testingName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getShareimgurl() {
		return shareimgurl;
	}
	public void setShareimgurl(String shareimgurl) {
		this.shareimgurl = shareimgurl;
	}
	public String getShareStr() {
		return shareStr;
	}
	public void setShareStr(String shareStr) {
		this.shareStr = shareStr;
	}
	public Class<?> getCls() {
		return cls;
	}
	public void setCls(Class<?> cls) {
		this.cls = cls;
	}

	
	
}
