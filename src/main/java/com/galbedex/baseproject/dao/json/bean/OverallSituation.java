/*
 * Serializable pair of an integer kind and a JSON text. json can be set, but this class gives no
 * getter for it.
 */
package com.galbedex.baseproject.dao.json.bean;

import java.io.Serializable;

public class OverallSituation implements Serializable {

    private int kind;
    private String json;

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
