/*
 * Pairs an exam id with its ExamTopic list; getExamTopics returns the stored list itself, or null.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;
import java.util.List;

public class Exam implements Serializable {

    private Integer examid;
    private List<ExamTopic> examTopics;

    public Integer getExamid() {
        return examid;
    }

    public List<ExamTopic> getExamTopics() {
        return examTopics;
    }
}
