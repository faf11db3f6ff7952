/*
 * Combines four sections into one object: a list of SmTestType, a HuangliJson, a CustomFortuneJson
 * and a list of SmFreeInfo, each readable through its own getter.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;
import java.util.List;

public class MainTestViewJson implements Serializable {

    private List<SmTestType> smTestTypes;
    private HuangliJson huangliJson;
    private CustomFortuneJson customFortunejson;
    private List<SmFreeInfo> smFreeInfos;

    /**
     * Returns the stored list itself, not a copy, and null when the section was never filled, so
     * callers must check before iterating.
     */
    public List<SmTestType> getSmTestTypes() {
        return smTestTypes;
    }

    public HuangliJson getHuangliJson() {
        return huangliJson;
    }

    public CustomFortuneJson getCustomFortunejson() {
        return customFortunejson;
    }

    public List<SmFreeInfo> getSmFreeInfos() {
        return smFreeInfos;
    }
}
