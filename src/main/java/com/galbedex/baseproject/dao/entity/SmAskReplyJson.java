/*
 * Holds one reply as a plain bean mapped by ORMLite to db_smaskreplyjson, and is also written
 * whole, via Java serialization, into SmAskQuestionJson's smAskReplyHot column. Annotated fields
 * become columns; pars, lc, userKind, typeName, askTitle and the two sub-reply lists are kept only
 * in memory or in that serialized form. Replies nest through subAskReplyJsons and
 * displayedSubReplyJsons, which are independent lists that no method here links. getValueFromPar
 * is the only method with logic, slicing a value out of the in-memory pars text.
 */
package com.galbedex.baseproject.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "db_smaskreplyjson")
public class SmAskReplyJson implements Serializable {

	/**
	 * Because instances are serialized into the question table, changing this value makes those
	 * stored blobs fail to deserialize.
	 */
	private static final long serialVersionUID = 5522442231343L;

	/**
	 * A primitive int, so it stays 0 until ORMLite's create assigns an id; ORMLite treats the
	 * default value as not yet generated.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	@DatabaseField
	protected Integer smAskReplyId;

	public Integer getSmAskReplyId() {
		return smAskReplyId;
	}

	public void setSmAskReplyId(Integer smAskReplyId) {
		this.smAskReplyId = smAskReplyId;
	}

	@DatabaseField
	protected String replyDes;
	@DatabaseField
	protected Integer voiceLength;
	@DatabaseField
	protected String voiceUrl;
	@DatabaseField
	protected Integer appuserId;
	@DatabaseField
	protected String replyTime;

	public String getReplyDes() {
		return replyDes;
	}

	/**
	 * Not a column; it is the text that getValueFromPar searches.
	 */
	private String pars;
	public String getPars() {
		return pars;
	}

	public void setPars(String pars) {
		this.pars = pars;
	}
 

	public void setReplyDes(String replyDes) {
		this.replyDes = replyDes;
	}

	public Integer getAppuserId() {
		return appuserId;
	}

	public void setAppuserId(Integer appuserId) {
		this.appuserId = appuserId;
	}

	/**
	 * lc is not a column and defaults to 0.
	 */
	protected int lc;
	/**
	 * Starts at 0 instead of null, so a newly built reply stores 0 unless a caller sets another
	 * value.
	 */
	@DatabaseField
	protected Short isAccept = 0;

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public Integer getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(Integer voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	@DatabaseField
	protected String userName;
	@DatabaseField
	protected String userHeadUrl;
	@DatabaseField
	protected String sex;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@DatabaseField
	protected String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@DatabaseField
	// 得到父类的id
	protected Integer parentsId;

	public Integer getParentsId() {
		return parentsId;
	}

	public void setParentsId(Integer parentsId) {
		this.parentsId = parentsId;
		
	}
	/**
	 * Finds the first occurrence of parmName anywhere in pars and returns what follows it, cut
	 * before the next '=' if there is one; returns null when pars is null or does not contain
	 * parmName. For pars "x=5" and parmName "x=", the index is 0, the rest is "5" with no '=', so
	 * "5" is returned.
	 */
	public String getValueFromPar(String parmName) {
		if (this.pars != null) {
			if (this.pars.contains(parmName)) {
				int indexLength = this.pars.indexOf(parmName);

				String parm = this.pars.substring(indexLength + parmName.length());
				if (parm.contains("=")) {
					parm = parm.substring(0, parm.indexOf("="));
				}
				return parm;
			}
		}
		return null;
	}

	/**
	 * Neither list is a column, but as non-transient fields they form part of the serialized reply
	 * written into the question table.
	 */
	protected List<SmAskReplyJson> subAskReplyJsons = null;
	/**
	 * Filled and read independently of subAskReplyJsons; setting one list does not change the
	 * other.
	 */
	private List<SmAskReplyJson> displayedSubReplyJsons;

	public List<SmAskReplyJson> getSubAskReplyJsons() {

		return this.subAskReplyJsons;
	}

	public void setSubAskReplyJsons(List<SmAskReplyJson> subAskReplyJsons) {
		this.subAskReplyJsons = subAskReplyJsons;
	}

	@DatabaseField
	// 得到问题id
	protected Integer smAskQuestionId;

	public Integer getSmAskQuestionId() {
		return smAskQuestionId;
	}

	public void setSmAskQuestionId(Integer smAskQuestionId) {
		this.smAskQuestionId = smAskQuestionId;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	@DatabaseField
	protected String askques;
	@DatabaseField
	protected String askuserhead;
	/**
	 * userKind is not a column, so it reads back as 0 after a load, unlike touserKind which is
	 * stored.
	 */
	protected int userKind;
	@DatabaseField
	protected Integer status;

	/**
	 * typeName and askTitle are in-memory only on replies, while the question stores its own
	 * copies as columns.
	 */
	protected String typeName;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	protected String askTitle;

	public String getAskTitle() {
		return askTitle;
	}

	public void setAskTitle(String askTitle) {
		this.askTitle = askTitle;
	}

	public Integer getKind() {
		return kind;
	}

	public void setKind(Integer kind) {
		this.kind = kind;
	}

	/**
	 * An Integer here, while SmAskQuestionJson keeps kind as a short, so the two cannot be
	 * assigned across without conversion.
	 */
	@DatabaseField
	protected Integer kind;

	@DatabaseField
	protected String askusername;// 问题发布者的名字
	@DatabaseField
	protected Integer czCount;

	public Short getIsAccept() {
		return isAccept;
	}

	public void setIsAccept(Short isAccept) {
		this.isAccept = isAccept;
	}

	public int getUserKind() {
		return userKind;
	}

	public void setUserKind(int userKind) {
		this.userKind = userKind;
	}

	public String getAskusername() {
		return askusername;
	}

	public void setAskusername(String askusername) {
		this.askusername = askusername;
	}

	public String getAskuserhead() {
		return askuserhead;
	}

	public void setAskuserhead(String askuserhead) {
		this.askuserhead = askuserhead;
	}

	public String getAskques() {
		return askques;
	}

	public void setAskques(String askques) {
		this.askques = askques;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getCzCount() {
		return czCount;
	}

	public void setCzCount(Integer czCount) {
		this.czCount = czCount;
	}

	public int getLc() {
		return lc;
	}

	public void setLc(int lc) {
		this.lc = lc;
	}

	/**
	 * A primitive int column, so it defaults to 0; the question class keeps its isCz as an
	 * in-memory Integer instead.
	 */
	@DatabaseField
	protected int isCz;

	/**
	 * These to* columns describe the user a reply is addressed to and are all stored, with int
	 * fields defaulting to 0.
	 */
	@DatabaseField
	private int toappuser;
	@DatabaseField
	private String touserHeadUrl;
	@DatabaseField
	private String touserName;
	@DatabaseField
	private String tosex;
	@DatabaseField
	private int touserKind;
	@DatabaseField
	private int childcount;
	@DatabaseField
	private int istest;

	public int getIstest() {
		return istest;
	}

	public void setIstest(int istest) {
		this.istest = istest;
	}

	public int getIsCz() {
		return isCz;
	}

	public void setIsCz(int isCz) {
		this.isCz = isCz;
	}

	public int getToappuser() {
		return toappuser;
	}

	public void setToappuser(int toappuser) {
		this.toappuser = toappuser;
	}

	public String getTouserHeadUrl() {
		return touserHeadUrl;
	}

	public void setTouserHeadUrl(String touserHeadUrl) {
		this.touserHeadUrl = touserHeadUrl;
	}

	public String getTouserName() {
		return touserName;
	}

	public void setTouserName(String touserName) {
		this.touserName = touserName;
	}

	public String getTosex() {
		return tosex;
	}

	public void setTosex(String tosex) {
		this.tosex = tosex;
	}

	public int getTouserKind() {
		return touserKind;
	}

	public void setTouserKind(int touserKind) {
		this.touserKind = touserKind;
	}

	public int getChildcount() {
		return childcount;
	}

	public void setChildcount(int childcount) {
		this.childcount = childcount;
	}

	public List<SmAskReplyJson> getDisplayedSubReplyJsons() {
		return displayedSubReplyJsons;
	}

	public void setDisplayedSubReplyJsons(List<SmAskReplyJson> displayedSubReplyJsons) {
		this.displayedSubReplyJsons = displayedSubReplyJsons;
	}

}
