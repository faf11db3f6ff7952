/*
 * Read-only holder for the out_trade_no and code strings, filled by reflection or deserialization
 * because it has no setters.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class PayCode implements Serializable {

    private String out_trade_no;
    private String code;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getCode() {
        return code;
    }
}
