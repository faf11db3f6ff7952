/*
 * Groups three lists: Smmaintip top items, SmAskQuestionJson recommended tests and SmPayTest paid
 * tests. Each getter returns the stored list, or null when it was never filled.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;
import java.util.List;

public class SelfTestMainJson implements Serializable {

    private List<Smmaintip> topList;
    private List<SmAskQuestionJson> recommendTests;
    private List<SmPayTest> payTests;

    public List<Smmaintip> getTopList() {
        return topList;
    }

    public List<SmAskQuestionJson> getRecommendTests() {
        return recommendTests;
    }

    public List<SmPayTest> getPayTests() {
        return payTests;
    }
}
