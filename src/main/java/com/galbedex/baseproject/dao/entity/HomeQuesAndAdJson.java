/*
 * Bundles three lists, of MainAskTypeJson, Smmaintip and SmAskQuestionJson entries; each getter
 * returns the stored list itself, or null when none was set.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;
import java.util.List;

public class HomeQuesAndAdJson implements Serializable {

    private List<MainAskTypeJson> askTypeList;
    private List<Smmaintip> topList;
    private List<SmAskQuestionJson> quesList;

    public List<MainAskTypeJson> getAskTypeList() {
        return askTypeList;
    }

    public List<Smmaintip> getTopList() {
        return topList;
    }

    public List<SmAskQuestionJson> getQuesList() {
        return quesList;
    }
}
