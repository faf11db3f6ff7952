/*
 * Read-only record of a rating level, held as a float so fractional values survive, plus text
 * content and a creation time kept as an unparsed string.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class MasterAppraisedJson implements Serializable {

    private float level;
    private String content;
    private String createtime;

    public float getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }
}
