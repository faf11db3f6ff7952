/*
 * Read-only reply record: an int id, three nullable Integer ids (did, fid and tid), the fusername
 * and tusername strings, content, and a createtime kept as an unparsed string.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class SmUserDynamicsReplyJson implements Serializable {

    private int id;
    private Integer did;
    private Integer fid;
    private Integer tid;
    private String fusername;
    private String tusername;
    private String content;
    private String createtime;

    public int getId() {
        return id;
    }

    public Integer getDid() {
        return did;
    }

    public Integer getFid() {
        return fid;
    }

    public Integer getTid() {
        return tid;
    }

    public String getFusername() {
        return fusername;
    }

    public String getTusername() {
        return tusername;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }
}
