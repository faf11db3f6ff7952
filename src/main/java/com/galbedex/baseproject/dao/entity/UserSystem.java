/*
 * ORMLite entity in db_usersystem holding one user's full record: login fields, profile text,
 * location, points and gold, counters, flags and getuiId. Most columns map to an int, long, double
 * or String, so unset numbers read 0 and unset text reads null. The two lists, smMasterTypeList
 * and masterappraiseList, carry no @DatabaseField and are never written to or read from the table.
 * Many fields expose only a setter or only a getter, so which values can be read back through this
 * class varies from field to field.
 */
package com.galbedex.baseproject.dao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "db_usersystem")
public class UserSystem implements Serializable {

    /**
     * id = true makes userId the caller-supplied primary key; the database does not generate it,
     * so rows must be stored with a real userId, and an unset int id is 0.
     */
    @DatabaseField(id = true)
    private int userId;
    @DatabaseField
    private String loginName;
    /**
     * Written to its column exactly as setPassword received it; no transformation happens in this
     * class.
     */
    @DatabaseField
    private String password;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String userHeadUrl;
    @DatabaseField
    private int sex;
    @DatabaseField
    private String birthday;
    @DatabaseField
    private String city;
    @DatabaseField
    private String email;
    @DatabaseField
    private String telephone;
    @DatabaseField
    private String frameOfMind;
    /**
     * constellation and constellationType have setters but no getters here, as do perfectInfo,
     * isLoginUser, latitude and longitude, so their values can be stored but not read back through
     * this class.
     */
    @DatabaseField
    private String constellation;
    @DatabaseField
    private int constellationType;
    @DatabaseField
    private int perfectInfo;
    @DatabaseField
    private int isLoginUser;
    /**
     * Stored as floating-point columns; the default 0.0 cannot be told apart from a real
     * coordinate of zero.
     */
    @DatabaseField
    private double latitude;
    @DatabaseField
    private double longitude;
    @DatabaseField
    private int appraiseType;
    /**
     * userPoints, totalPoints and hadUsePoints are long, so values beyond 2,147,483,647 are kept
     * without int overflow; each setter replaces the value rather than adding to it.
     */
    @DatabaseField
    private long userPoints;
    @DatabaseField
    private int progold;
    @DatabaseField
    private long totalPoints;
    @DatabaseField
    private long hadUsePoints;
    /**
     * userLevel, like ischat, has a getter but no setter, so it changes only when ORMLite loads a
     * row or the object is deserialized.
     */
    @DatabaseField
    private int userLevel;
    @DatabaseField
    private int online;
    @DatabaseField
    private int trial;
    @DatabaseField
    private int ischat;
    @DatabaseField
    private String note;
    @DatabaseField
    private String photos;
    @DatabaseField
    private String getuiId;
    @DatabaseField
    private int fssl;
    @DatabaseField
    private int hssl;
    @DatabaseField
    private int gxWme;
    /**
     * askCount through rewardcount, goodOdds included, are read-only here; they change only when a
     * row is loaded or the object is deserialized, never through a setter.
     */
    @DatabaseField
    private int askCount;
    @DatabaseField
    private int replyCount;
    @DatabaseField
    private int acceptCount;
    @DatabaseField
    private int askCountStatus1;
    @DatabaseField
    private int askCountStatus2;
    @DatabaseField
    private int twCount;
    @DatabaseField
    private int zts;
    @DatabaseField
    private String goodOdds;
    @DatabaseField
    private int buycount;
    @DatabaseField
    private int rewardcount;
    private List<SmMasterType> smMasterTypeList;
    private List<MasterAppraisedJson> masterappraiseList;

    public int getUserId() {
        return userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getFrameOfMind() {
        return frameOfMind;
    }

    public void setFrameOfMind(String frameOfMind) {
        this.frameOfMind = frameOfMind;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setConstellationType(int constellationType) {
        this.constellationType = constellationType;
    }

    public void setPerfectInfo(int perfectInfo) {
        this.perfectInfo = perfectInfo;
    }

    public void setIsLoginUser(int isLoginUser) {
        this.isLoginUser = isLoginUser;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getAppraiseType() {
        return appraiseType;
    }

    public void setAppraiseType(int appraiseType) {
        this.appraiseType = appraiseType;
    }

    public long getUserPoints() {
        return userPoints;
    }

    public void setUserPoints(long userPoints) {
        this.userPoints = userPoints;
    }

    public int getProgold() {
        return progold;
    }

    public void setProgold(int progold) {
        this.progold = progold;
    }

    public long getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(long totalPoints) {
        this.totalPoints = totalPoints;
    }

    public long getHadUsePoints() {
        return hadUsePoints;
    }

    public void setHadUsePoints(long hadUsePoints) {
        this.hadUsePoints = hadUsePoints;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getTrial() {
        return trial;
    }

    public void setTrial(int trial) {
        this.trial = trial;
    }

    public int getIschat() {
        return ischat;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getGetuiId() {
        return getuiId;
    }

    public void setGetuiId(String getuiId) {
        this.getuiId = getuiId;
    }

    public int getFssl() {
        return fssl;
    }

    public void setFssl(int fssl) {
        this.fssl = fssl;
    }

    public int getHssl() {
        return hssl;
    }

    public void setHssl(int hssl) {
        this.hssl = hssl;
    }

    public int getGxWme() {
        return gxWme;
    }

    public void setGxWme(int gxWme) {
        this.gxWme = gxWme;
    }

    public int getAskCount() {
        return askCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getAcceptCount() {
        return acceptCount;
    }

    public int getAskCountStatus1() {
        return askCountStatus1;
    }

    public int getAskCountStatus2() {
        return askCountStatus2;
    }

    public int getTwCount() {
        return twCount;
    }

    public int getZts() {
        return zts;
    }

    public String getGoodOdds() {
        return goodOdds;
    }

    public int getBuycount() {
        return buycount;
    }

    public int getRewardcount() {
        return rewardcount;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this object's state.
     */
    public List<SmMasterType> getSmMasterTypeList() {
        return smMasterTypeList;
    }

    public List<MasterAppraisedJson> getMasterappraiseList() {
        return masterappraiseList;
    }
}
