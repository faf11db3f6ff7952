/*
 * Mutable record built through setters: a level, text content, several Integer ids and an
 * isDefault flag. The int fields ma_level and isDefault start at 0, while the Integer ids start as
 * null, so a reader must tell an unset id apart from a real one.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class MasterEvaluation implements Serializable {

    private int ma_level;
    private String ma_content;
    /**
     * Boxed so that an id that was never assigned stays null instead of becoming 0; unboxing one
     * of these getters into an int throws NullPointerException when it is unset.
     */
    private Integer smAskQuestionId;
    private Integer master_UserId;
    private Integer reply_id;
    private Integer reply_userId;
    private int isDefault;

    public int getMa_level() {
        return ma_level;
    }

    public void setMa_level(int ma_level) {
        this.ma_level = ma_level;
    }

    public String getMa_content() {
        return ma_content;
    }

    public void setMa_content(String ma_content) {
        this.ma_content = ma_content;
    }

    public Integer getSmAskQuestionId() {
        return smAskQuestionId;
    }

    public void setSmAskQuestionId(Integer smAskQuestionId) {
        this.smAskQuestionId = smAskQuestionId;
    }

    public Integer getMaster_UserId() {
        return master_UserId;
    }

    public void setMaster_UserId(Integer master_UserId) {
        this.master_UserId = master_UserId;
    }

    public Integer getReply_id() {
        return reply_id;
    }

    public void setReply_id(Integer reply_id) {
        this.reply_id = reply_id;
    }

    public Integer getReply_userId() {
        return reply_userId;
    }

    public void setReply_userId(Integer reply_userId) {
        this.reply_userId = reply_userId;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
