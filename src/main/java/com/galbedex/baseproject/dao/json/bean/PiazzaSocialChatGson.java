/*
 * Serializable bean for one chat entry: sender details, message text, media URLs and lengths, plus
 * a raw pars string. Nearly every member is a plain getter or setter; the only logic is
 * getValueFromPar, which pulls a value out of pars by plain text search. Voice and video lengths
 * are kept as strings and are the only protected fields; the rest are private.
 */
package com.galbedex.baseproject.dao.json.bean;

import java.io.Serializable;

public class PiazzaSocialChatGson implements Serializable {
	
	private static final long serialVersionUID = 1664343426609212L;

	private Integer piazzaSocialChatId;
    
    private Integer kind;

    private String msg;

    private String voiceUrl;
    protected String voiceLength;
    
    private Integer orderSeq;

    private Integer customerPhotoId;

    private String fileUrl;

    private Integer piazzaSocialId;

    private Integer appuserId;

    private String userName;

    private String userHeadUrl;

    private String frameOfMind;

    private Integer sex;
    /**
     * videoLength, like voiceLength, is a String, so any numeric use needs parsing by the caller.
     */
    protected String videoLength;
	private Integer pscFaId;


    private String videoUrl;

    private String createTime;

    /**
     * Free-form parameter text read only by getValueFromPar; nothing here fixes a format, so its
     * layout is whatever the sender supplies.
     */
    private String pars;

    public Integer getPiazzaSocialChatId() {
        return piazzaSocialChatId;
    }

    public String getPars() {
        return pars;
    }

    public void setPars(String pars) {
        this.pars = pars;
    }

    public Integer getPscFaId() {
        return pscFaId;
    }

    public void setPscFaId(Integer pscFaId) {
        this.pscFaId = pscFaId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setPiazzaSocialChatId(Integer piazzaSocialChatId) {
		this.piazzaSocialChatId = piazzaSocialChatId;
	}

	public Integer getKind() {
		return kind;
	}

	public void setKind(Integer kind) {
		this.kind = kind;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Integer getOrderSeq() {
		return orderSeq;
	}

	public void setOrderSeq(Integer orderSeq) {
		this.orderSeq = orderSeq;
	}

	public Integer getCustomerPhotoId() {
		return customerPhotoId;
	}

	public void setCustomerPhotoId(Integer customerPhotoId) {
		this.customerPhotoId = customerPhotoId;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public Integer getPiazzaSocialId() {
		return piazzaSocialId;
	}

	public void setPiazzaSocialId(Integer piazzaSocialId) {
		this.piazzaSocialId = piazzaSocialId;
	}

	public Integer getAppuserId() {
		return appuserId;
	}

	public void setAppuserId(Integer appuserId) {
		this.appuserId = appuserId;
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

	public String getFrameOfMind() {
		return frameOfMind;
	}

	public void setFrameOfMind(String frameOfMind) {
		this.frameOfMind = frameOfMind;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}



	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

    /**
     * 解析pars中的参数
     * @param name 参数的key
     * @return  参数的val
     */
    public String getValueFromPar(String  name){
        // Matches name anywhere in pars, including inside a longer key or a value, and uses the
        // first occurrence; a null pars or no match returns null.
        if(pars!=null && pars.contains(name)){
            // The value starts right after the matched name. Example: with pars "k1v1=k2v2" and
            // name "k1", index is 0+2=2, and the substring gives "v1=k2v2".
            int index = pars.indexOf(name) +name.length();
            String value = pars.substring(index);
            // The value is cut at the next '=' rather than at any separator before it, so the
            // example yields "v1"; with name "k2" the start is 5+2=7, the rest "v2" has no '=',
            // and "v2" is returned whole.
            if (value.contains("=")) {
                index = value.indexOf("=");
                value = value.substring(0, index);
            }
            return value;
        }
        return  null;
    }

	public String getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(String voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}
}
