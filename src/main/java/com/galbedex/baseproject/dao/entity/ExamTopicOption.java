/*
 * One option of a topic, with an option id, a number, and content, byname and jump strings.
 * Nothing here sets them, so a fresh instance returns null from every getter.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class ExamTopicOption implements Serializable {

    private Integer examtopicoptionid;
    private Integer number;
    private String content;
    private String byname;
    private String jump;

    public Integer getExamtopicoptionid() {
        return examtopicoptionid;
    }

    public Integer getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }

    public String getByname() {
        return byname;
    }

    public String getJump() {
        return jump;
    }
}
