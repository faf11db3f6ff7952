/*
 * One topic with an id, a number, content text and its ExamTopicOption list. getExamTopicOptions
 * hands back the stored list itself, so changes to that list alter this topic.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;
import java.util.List;

public class ExamTopic implements Serializable {

    private Integer examtopicid;
    private Integer number;
    private String content;
    private List<ExamTopicOption> examTopicOptions;

    public Integer getExamtopicid() {
        return examtopicid;
    }

    public Integer getNumber() {
        return number;
    }

    public String getContent() {
        return content;
    }

    public List<ExamTopicOption> getExamTopicOptions() {
        return examTopicOptions;
    }
}
