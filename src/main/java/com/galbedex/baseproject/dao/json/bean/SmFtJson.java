/*
 * Serializable bean for one post and its reply list, with getFirstKeyColumnName and getId over the
 * same smFtId field alongside plain getters and setters. The reply list starts as an empty
 * ArrayList, so a fresh object never returns null from getSmFtReplys unless a setter stores null.
 */
package com.galbedex.baseproject.dao.json.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmFtJson implements Serializable{
	

    protected Integer smFtId;
    protected String ftName;

    /**
     * lookCount and replyCount are stored as given; nothing here keeps replyCount equal to the
     * size of smFtReplys.
     */
    protected Integer lookCount;

    protected String imgUrl;
    protected Integer appuserId;
    protected String username;
	protected String voiceUrl;
    protected String contents;
    /**
     * voiceLength is an Integer here, while PiazzaSocialChatGson keeps its voiceLength as a
     * String.
     */
    protected Integer voiceLength;

    protected Integer replyCount;
    protected String ftTime;

    /**
     * The setter stores the caller's list itself, so later changes to that list show through this
     * object and the initial empty list is dropped.
     */
    protected List<SmFtReplyJson> smFtReplys=new ArrayList<SmFtReplyJson>();


    public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	 public Integer getSmFtId() {
        return smFtId;
    }

    public void setSmFtId(Integer smFtId) {
        this.smFtId = smFtId;
    }

    public String getFtName() {
        return ftName;
    }

    public void setFtName(String ftName) {
        this.ftName = ftName;
    }

  
    

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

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

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public Integer getLookCount() {
        return lookCount;
    }

    public void setLookCount(Integer lookCount) {
        this.lookCount = lookCount;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * The returned name must stay equal to the field read by getId; renaming smFtId means changing
     * both.
     */
    public String getFirstKeyColumnName() {
        return "smFtId";
    }

  

    public String getFtTime() {
        return ftTime;
    }

    public void setFtTime(String ftTime) {
        this.ftTime = ftTime;
    }

    public Integer getAppuserId() {
        return appuserId;
    }

    public void setAppuserId(Integer appuserId) {
        this.appuserId = appuserId;
    }

    public List<SmFtReplyJson> getSmFtReplys() {
        return smFtReplys;
    }

    public void setSmFtReplys(List<SmFtReplyJson> smFtReplys) {
        this.smFtReplys = smFtReplys;
    }
    
    public Integer getId() {
        return this.smFtId;
    }

}
