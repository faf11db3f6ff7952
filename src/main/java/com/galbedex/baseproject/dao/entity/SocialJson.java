/*
 * Read-only record of a userName, a createtime string and content; all three are strings and read
 * null when absent.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class SocialJson implements Serializable {

    private String userName;
    private String createtime;
    private String content;

    public String getUserName() {
        return userName;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getContent() {
        return content;
    }
}
