/*
 * Holds one question record as a plain bean. ORMLite maps each @DatabaseField member to a column
 * of db_smaskquestionjson, while unannotated members such as weekNum, week, istop, isHot, isvip,
 * isNew, pars, czCount, shareCount, the list fields and exam live only in memory and come back at
 * their Java defaults after a query. The generated _id is the row key, and smAskQuestionId is an
 * ordinary column beside it. One reply, smAskReplyHot, is stored whole in a single column through
 * Java serialization, which ties this table to the serialized shape of SmAskReplyJson. Every
 * accessor reads or writes exactly one field, with no checks.
 */
package com.galbedex.baseproject.dao.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Column names follow the field names, since no annotation here sets columnName, so renaming a
 * persisted field changes the column ORMLite looks for.
 */
@DatabaseTable(tableName = "db_smaskquestionjson")
public class SmAskQuestionJson implements Serializable {
	
	/**
	 * Keeping this fixed lets serialized copies of this bean still be read after fields are added;
	 * changing it makes older serialized copies fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 14774442231343L;
	/**
	 * The database fills this in on create; as an Integer it stays null on a freshly built object
	 * until it is inserted or set_id is called.
	 */
	@DatabaseField(generatedId = true)
	private Integer _id;
	private int weekNum;

	public int getWeekNum() {
		return weekNum;
	}

	public void setWeekNum(int weekNum) {
		this.weekNum = weekNum;
	}

	private String week;

	@DatabaseField
	private String shareimg;

	@DatabaseField
	private String shareurl;

	/**
	 * These flags and questionkindid are Integers without a column, so after a load from the
	 * database they are null rather than 0; callers that unbox them must check for null first.
	 */
	private Integer istop;

	private Integer isHot;

	private Integer isvip;
	
	private Integer isNew;

	private Integer questionkindid;

	@DatabaseField
	private Integer testuserid;

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getShareimg() {
		return shareimg;
	}

	public void setShareimg(String shareimg) {
		this.shareimg = shareimg;
	}

	public Integer getIshide() {
		return ishide;
	}

	public void setIshide(Integer ishide) {
		this.ishide = ishide;
	}

	/**
	 * Persisted column even though it sits after its accessors; position in the class has no
	 * effect on mapping.
	 */
	@DatabaseField
	private Integer ishide;

	public Integer getIsHot() {
		return isHot;
	}

	public void setIsHot(Integer isHot) {
		this.isHot = isHot;
	}

	public Integer getIsNew() {
		return isNew;
	}

	public void setIsNew(Integer isNew) {
		this.isNew = isNew;
	}

	public Integer getTestuserid() {
		return testuserid;
	}

	public void setTestuserid(Integer testuserid) {
		this.testuserid = testuserid;
	}

	@DatabaseField
	protected String askTitle;
	/**
	 * Stored as the serialized bytes of the whole reply, including its nested sub-reply lists, in
	 * one column; changing SmAskReplyJson's serialVersionUID or making its fields incompatible
	 * makes existing rows unreadable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private SmAskReplyJson smAskReplyHot = null;

	public SmAskReplyJson getSmAskReplyHot() {
		return smAskReplyHot;
	}

	public void setSmAskReplyHot(SmAskReplyJson smAskReplyHot) {
		this.smAskReplyHot = smAskReplyHot;
	}

	public Integer getAnswercount() {
		return answercount;
	}

	public void setAnswercount(Integer answercount) {
		this.answercount = answercount;
	}

	@DatabaseField
	private Integer answercount;

	/**
	 * Primitive int columns like this one always hold a number and default to 0 when unset,
	 * whereas the Integer columns can store null.
	 */
	@DatabaseField
	private int isFree;

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	@DatabaseField
	private int askTypeId;

	public int getAskTypeId() {
		return askTypeId;
	}

	public void setAskTypeId(int askTypeId) {
		this.askTypeId = askTypeId;
	}

	@DatabaseField
	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@DatabaseField
	private String smAskType;
	@DatabaseField
	private String smAskTypeDescription;

	@DatabaseField
	private int dataType;// 数据类型

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	@DatabaseField
	private int isMyFavorites;// 用于标记是否为我的收藏

	public int getIsMyFavorites() {
		return isMyFavorites;
	}

	public void setIsMyFavorites(int isMyFavorites) {
		this.isMyFavorites = isMyFavorites;
	}

	@DatabaseField
	private long myFavoritesDate;// 用于标记我收藏的问题时间

	public long getMyFavoritesDate() {
		return myFavoritesDate;
	}

	public void setMyFavoritesDate(long myFavoritesDate) {
		this.myFavoritesDate = myFavoritesDate;
	}

	public String getSmAskType() {
		return smAskType;
	}

	public void setSmAskType(String smAskType) {
		this.smAskType = smAskType;
	}

	public String getSmAskTypeDescription() {
		return smAskTypeDescription;
	}

	public void setSmAskTypeDescription(String smAskTypeDescription) {
		this.smAskTypeDescription = smAskTypeDescription;
	}

	/**
	 * Unboxes the Integer _id, so it throws NullPointerException if called before the row has an
	 * id from the database or from set_id.
	 */
	public int get_id() {
		return _id;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	/**
	 * Unlike most paging-style values, this one is a stored column, so it survives a round trip
	 * through the table.
	 */
	@DatabaseField
	private Integer page;

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public String getJoinUsers() {
		return joinUsers;
	}

	public void setJoinUsers(String joinusers) {
		this.joinUsers = joinusers;
	}

	@DatabaseField
	protected String joinUsers; // 参与回复的用户

	public String getAskTitle() {
		return askTitle;
	}

	public void setAskTitle(String askTitle) {
		this.askTitle = askTitle;
	}

	/**
	 * Setting the id points later ORMLite update or delete calls, which key on the id field, at
	 * that existing row.
	 */
	public void set_id(int _id) {
		this._id = _id;
	}

	@DatabaseField
	protected short kind;

	public short getKind() {
		return kind;
	}

	public void setKind(short kind) {
		this.kind = kind;
	}

	@DatabaseField
	private String photoUrls;

	public String getPhotoUrls() {
		return photoUrls;
	}

	public void setPhotoUrls(String photoUrls) {
		this.photoUrls = photoUrls;
	}

	/**
	 * Kept separately from the generated _id; nothing in this class keeps the two in step, and the
	 * column carries no uniqueness constraint.
	 */
	@DatabaseField
	protected Integer smAskQuestionId;
	@DatabaseField
	protected String queDes;// 问题详情
	@DatabaseField
	protected Integer appuserId;// 提问用户

	public Integer getSmAskQuestionId() {
		return smAskQuestionId;
	}

	public void setSmAskQuestionId(Integer smAskQuestionId) {
		this.smAskQuestionId = smAskQuestionId;
	}

	public String getQueDes() {
		return queDes;
	}

	public void setQueDes(String queDes) {
		this.queDes = queDes;
	}

	public Integer getAppuserId() {
		return appuserId;
	}

	/**
	 * Not a column; holds text only in memory.
	 */
	private String pars;

	public String getPars() {
		return pars;
	}

	public void setPars(String pars) {
		this.pars = pars;
	}

	public void setAppuserId(Integer appuserId) {
		this.appuserId = appuserId;
	}

	/**
	 * Held as a String, so any ordering on this column in a query is textual, not chronological.
	 */
	@DatabaseField
	protected String askTime;// 提问时间

	public String getAskTime() {
		return askTime;
	}

	public void setAskTime(String askTime) {
		this.askTime = askTime;
	}

	/**
	 * Length and URL are separate columns; nothing here checks that a length is present when a URL
	 * is.
	 */
	@DatabaseField
	protected Integer voiceLength;
	@DatabaseField
	protected String voiceUrl;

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

	@DatabaseField
	protected Integer videoLength;
	@DatabaseField
	protected String videoUrl;

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public Integer getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(Integer videoLength) {
		this.videoLength = videoLength;
	}

	/**
	 * A nullable Short, so an unset status is stored as null rather than 0.
	 */
	@DatabaseField
	protected Short status;

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	@DatabaseField
	protected Integer lookCount;

	public Integer getLookCount() {
		return lookCount;
	}

	public void setLookCount(Integer lookCount) {
		this.lookCount = lookCount;
	}

	/**
	 * Coordinates are nullable Floats; a record without a location keeps both null.
	 */
	@DatabaseField
	protected Float longitude;
	@DatabaseField
	protected Float latitude;

	public Float getLongitude() {
		return longitude;
	}

	public void setLongitude(Float longitude) {
		this.longitude = longitude;
	}

	public Float getLatitude() {
		return latitude;
	}

	public void setLatitude(Float latitude) {
		this.latitude = latitude;
	}

	@DatabaseField
	protected Integer replyCount;

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	@DatabaseField
	protected String askUserName;// 提问用户名称
	@DatabaseField
	protected String askUserRq;
	@DatabaseField
	protected String askUserSex;// 提问用户性别

	public String getAskUserName() {
		return askUserName;
	}

	public void setAskUserName(String askUserName) {
		this.askUserName = askUserName;
	}

	public String getAskUserRq() {
		return askUserRq;
	}

	public void setAskUserRq(String askUserRq) {
		this.askUserRq = askUserRq;
	}

	public String getAskUserSex() {
		return askUserSex;
	}

	public void setAskUserSex(String askUserSex) {
		this.askUserSex = askUserSex;
	}

	@DatabaseField
	protected String photoUrl;

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	@DatabaseField
	protected Integer payPoint;

	public Integer getPayPoint() {
		return payPoint;
	}

	public void setPayPoint(Integer payPoint) {
		this.payPoint = payPoint;
	}

	@DatabaseField
	protected String typeName;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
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

	/**
	 * Returns the same constant as getSerialVersionUID below.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Not a column, so it is null after a database load until a caller sets it; readers must
	 * null-check.
	 */
	protected List<SmAskReplyJson> smAskReplyJsons = null;

	public List<SmAskReplyJson> getSmAskReplyJsons() {
		return this.smAskReplyJsons;
	}

	public void setSmAskReplyJsons(List<SmAskReplyJson> smaskreplyJsons) {
		this.smAskReplyJsons = smaskreplyJsons;
	}

	/**
	 * In-memory only; the setter's parameter name differs but it assigns this field.
	 */
	private Long pointCount;

	public Long getPointCount() {
		return pointCount;
	}

	public void setPointCount(Long pointflowCount) {
		this.pointCount = pointflowCount;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * ORMLite builds each queried row through this no-arg constructor and then fills in the column
	 * fields, which is why unannotated fields stay at their defaults.
	 */
	public SmAskQuestionJson() {

	}

	/**
	 * In-memory only here, whereas SmAskReplyJson stores its own czCount as a column.
	 */
	private Integer czCount;
	@DatabaseField
	private int ptype;

	public int getPtype() {
		return ptype;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	public String getJoinInUsers() {
		return joinInUsers;
	}

	public void setJoinInUsers(String joinInUsers) {
		this.joinInUsers = joinInUsers;
	}

	/**
	 * The field name starts with a capital letter, so its setter assigns it without this; it is
	 * not a column.
	 */
	protected List<ActivePackageJson> ActivePackageJsons;
	@DatabaseField
	protected String joinInUsers;

	public List<ActivePackageJson> getActivePackageJsons() {
		return ActivePackageJsons;
	}

	public void setActivePackageJsons(List<ActivePackageJson> activePackageJsons) {
		ActivePackageJsons = activePackageJsons;
	}

	@DatabaseField
	private int isShowImg;// 是否显示图片

	public int getIsShowImg() {
		return isShowImg;
	}

	public void setIsShowImg(int isShowImg) {
		this.isShowImg = isShowImg;
	}

	public List<Tarot> getTarots() {
		return tarots;
	}

	public void setTarots(List<Tarot> tarots) {
		this.tarots = tarots;
	}

	/**
	 * Tarot and exam data are not columns and are null after a database load.
	 */
	private List<Tarot> tarots;

	public Exam getExam() {
		return exam;
	}

	public void setExam(Exam exam) {
		this.exam = exam;
	}

	private Exam exam;

	public Integer getCzCount() {
		return czCount;
	}

	public void setCzCount(Integer czCount) {
		this.czCount = czCount;
	}

	/**
	 * shareCount and isCz below are in-memory Integers and start as null.
	 */
	private Integer shareCount;

	public Integer getShareCount() {
		return shareCount;
	}

	public void setShareCount(Integer shareCount) {
		this.shareCount = shareCount;
	}
	private Integer isCz;

	public Integer getIsCz() {
		return isCz;
	}

	public void setIsCz(Integer isCz) {
		this.isCz = isCz;
	}

	public Integer getIsvip() {
		return isvip;
	}

	public void setIsvip(Integer isvip) {
		this.isvip = isvip;
	}

	public Integer getIstop() {
		return istop;
	}

	public void setIstop(Integer istop) {
		this.istop = istop;
	}

	public Integer getQuestionkindid() {
		return questionkindid;
	}

	public void setQuestionkindid(Integer questionkindid) {
		this.questionkindid = questionkindid;
	}

	/**
	 * Held only in memory and starts as null.
	 */
	private ArrayList<UserBase> joinUsersList = null;
}
