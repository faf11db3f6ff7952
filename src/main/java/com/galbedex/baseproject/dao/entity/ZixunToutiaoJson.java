/*
 * Serializable group of SmAskQuestionJson records under a group name, with getters only; list
 * stays null until something sets the field.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;
import java.util.List;

public class ZixunToutiaoJson implements Serializable {

    private String groupname;
    private List<SmAskQuestionJson> list;

    public String getGroupname() {
        return groupname;
    }

    public List<SmAskQuestionJson> getList() {
        return list;
    }
}
