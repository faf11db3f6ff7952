/*
 * Holds one answer as four Integers: an exam topic id and number, plus an option number and option
 * id. All are set only through the constructor, and the class offers no getters or setters.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class AnswerJson implements Serializable {

    private Integer examtopicid;
    private Integer topicnumber;
    private Integer optionnumber;
    private Integer examtopicoptionid;

    public AnswerJson(Integer examtopicid, Integer topicnumber, Integer optionnumber, Integer examtopicoptionid) {
        this.examtopicid = examtopicid;
        this.topicnumber = topicnumber;
        this.optionnumber = optionnumber;
        this.examtopicoptionid = examtopicoptionid;
    }
}
