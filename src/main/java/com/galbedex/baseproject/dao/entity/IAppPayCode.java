/*
 * Read-only holder for out_trade_no and couponjson; with no setters, both values must arrive by
 * reflection or deserialization.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class IAppPayCode implements Serializable {

    private String out_trade_no;
    private String couponjson;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getCouponjson() {
        return couponjson;
    }
}
