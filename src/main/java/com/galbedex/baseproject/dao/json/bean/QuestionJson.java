/*
 * Serializable bean for one asked question, with all fields protected and every member a plain
 * getter or setter. askTime and week are strings, so no date parsing or checking happens here, and
 * the boxed smAskQuestionId is null when absent.
 */
package com.galbedex.baseproject.dao.json.bean;

import java.io.Serializable;

public class QuestionJson implements Serializable {

	protected Integer smAskQuestionId;
	protected String askTitle;
	protected String photoUrl;
	protected String askTime;
	protected String week;
	protected String kind;

	public String getAskTime() {
		return askTime;
	}

	public void setAskTime(String askTime) {
		this.askTime = askTime;
	}

	public Integer getSmAskQuestionId() {
		return smAskQuestionId;
	}

	public void setSmAskQuestionId(Integer smAskQuestionId) {
		this.smAskQuestionId = smAskQuestionId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getAskTitle() {
		return askTitle;
	}

	public void setAskTitle(String askTitle) {
		this.askTitle = askTitle;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

}
