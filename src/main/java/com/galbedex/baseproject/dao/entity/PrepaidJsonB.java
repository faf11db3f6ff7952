/*
 * Record with int id, jinbi and jine, plus content, payway, freegift and name strings. The int
 * fields read 0 when unset. payway can be set but has no getter, while freegift and name can be
 * read but not set through this class.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class PrepaidJsonB implements Serializable {

    private int id;
    private int jinbi;
    private int jine;
    private String content;
    private String payway;
    private String freegift;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getJinbi() {
        return jinbi;
    }

    public void setJinbi(int jinbi) {
        this.jinbi = jinbi;
    }

    public int getJine() {
        return jine;
    }

    public void setJine(int jine) {
        this.jine = jine;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public String getFreegift() {
        return freegift;
    }

    public String getName() {
        return name;
    }
}
