/*
 * Read-only holder of a single content string.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class SmPayTestValue implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }
}
