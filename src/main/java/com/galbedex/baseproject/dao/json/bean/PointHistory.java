/*
 * Serializable read-only record of one points entry: dates and shareds as text, gold as an int
 * amount, a message and an int type, with getters only.
 */
package com.galbedex.baseproject.dao.json.bean;

import java.io.Serializable;

public class PointHistory implements Serializable {

    private String dates;
    private int gold;
    private String msg;
    private String shareds;
    private int type;

    public String getDates() {
        return dates;
    }

    public int getGold() {
        return gold;
    }

    public String getMsg() {
        return msg;
    }

    public String getShareds() {
        return shareds;
    }

    public int getType() {
        return type;
    }
}
