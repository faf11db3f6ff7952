/*
 * Holds a content string and an Integer nexttime as a plain getter and setter bean; nexttime is
 * boxed and may be null.
 */
package com.galbedex.baseproject.dao.entity;

public class LaunchImageJson {

	private String content;
	private Integer nexttime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getNexttime() {
		return nexttime;
	}

	public void setNexttime(Integer nexttime) {
		this.nexttime = nexttime;
	}

}
