/*
 * Read-only Serializable value with two int codes, kind and fortunetype, and string fields for
 * context, allindex, createtime, firstname, overallfortune and sex. The two ints read 0 and the
 * strings null when never set.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class CustomFortuneJson implements Serializable {

    private int kind;
    private int fortunetype;
    private String context;
    private String allindex;
    private String createtime;
    private String firstname;
    private String overallfortune;
    private String sex;

    public int getKind() {
        return kind;
    }

    public int getFortunetype() {
        return fortunetype;
    }

    public String getContext() {
        return context;
    }

    public String getAllindex() {
        return allindex;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getOverallfortune() {
        return overallfortune;
    }

    public String getSex() {
        return sex;
    }
}
