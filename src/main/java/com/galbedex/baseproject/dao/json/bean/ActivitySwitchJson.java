/*
 * Serializable bean with primitive int kind and smid and an image string; the ints read as 0 when
 * never set, so 0 cannot be told apart from a missing value.
 */
package com.galbedex.baseproject.dao.json.bean;

import java.io.Serializable;

public class ActivitySwitchJson implements Serializable{
	
	private int kind;
	private int smid;
	private String activityimg;
	
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public int getSmid() {
		return smid;
	}
	public void setSmid(int smid) {
		this.smid = smid;
	}
	public String getActivityimg() {
		return activityimg;
	}
	public void setActivityimg(String activityimg) {
		this.activityimg = activityimg;
	}
	
	
	
	

}
