/*
 * Bean whose four package-private String fields start with preset text, so a new instance returns
 * non-null values from every getter until a setter replaces them.
 */
package com.galbedex.baseproject.dao.entity;

public class SubInfo {

	String title = "情人节秘籍!什么套路才能获得对方的欢心";
	String look = "48454";
	String tip = "运势大全";
	String tipcolor = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLook() {
		return look;
	}

	public void setLook(String look) {
		this.look = look;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getTipcolor() {
		return tipcolor;
	}

	public void setTipcolor(String tipcolor) {
		this.tipcolor = tipcolor;
	}

}
