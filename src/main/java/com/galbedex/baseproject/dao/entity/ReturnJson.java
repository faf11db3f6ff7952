/*
 * Read-only result pair: an int code that reads 0 when absent, and a content string.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class ReturnJson implements Serializable {

    private int code;
    private String content;

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
