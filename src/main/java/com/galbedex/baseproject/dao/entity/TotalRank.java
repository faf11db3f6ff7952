/*
 * Read-only ranking entry: an int appuserId, name and head URL strings, a long totalPoints, a
 * goodOdds string, an int cnts and frameOfMind text.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class TotalRank implements Serializable {

    private int appuserId;
    private String firstname;
    private String userHeadUrl;
    /**
     * A long, like UserSystem.totalPoints, so large totals are not truncated to int.
     */
    private long totalPoints;
    private String goodOdds;
    private int cnts;
    private String frameOfMind;

    public int getAppuserId() {
        return appuserId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public long getTotalPoints() {
        return totalPoints;
    }

    public String getGoodOdds() {
        return goodOdds;
    }

    public int getCnts() {
        return cnts;
    }

    public String getFrameOfMind() {
        return frameOfMind;
    }
}
