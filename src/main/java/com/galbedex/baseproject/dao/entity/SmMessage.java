/*
 * Read-only message record with ids, kind, title, content, tips, contenturl, replyvoice, a long
 * createtime and a status. status alone has a setter, so it is the one field a caller can change
 * in place.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class SmMessage implements Serializable {

    private int id;
    private int mid;
    private int kind;
    private String title;
    private String content;
    private String tips;
    private String contenturl;
    private String replyvoice;
    /**
     * A long, so it holds values beyond the int range; it reads 0 when absent.
     */
    private long createtime;
    private int status;

    public int getId() {
        return id;
    }

    public int getMid() {
        return mid;
    }

    public int getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTips() {
        return tips;
    }

    public String getContenturl() {
        return contenturl;
    }

    public String getReplyvoice() {
        return replyvoice;
    }

    public long getCreatetime() {
        return createtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
