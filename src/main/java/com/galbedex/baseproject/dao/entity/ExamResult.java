/*
 * Serializable value holding content and byname strings, exposed only through getters.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class ExamResult implements Serializable {

    private String content;
    private String byname;

    public String getContent() {
        return content;
    }

    public String getByname() {
        return byname;
    }
}
