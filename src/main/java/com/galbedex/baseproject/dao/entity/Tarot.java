/*
 * Read-only record with tarotname, tarotimage, moral, horoscope and relatedwords strings, plus an
 * int kind that reads 0 when absent.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class Tarot implements Serializable {

    private String tarotname;
    private String tarotimage;
    private String moral;
    private String horoscope;
    private String relatedwords;
    private int kind;

    public String getTarotname() {
        return tarotname;
    }

    public String getTarotimage() {
        return tarotimage;
    }

    public String getMoral() {
        return moral;
    }

    public String getHoroscope() {
        return horoscope;
    }

    public String getRelatedwords() {
        return relatedwords;
    }

    public int getKind() {
        return kind;
    }
}
