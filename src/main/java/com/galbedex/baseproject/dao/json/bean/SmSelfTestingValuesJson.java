/*
 * Serializable read-only pair of an output message and its tag, both text.
 */
package com.galbedex.baseproject.dao.json.bean;

import java.io.Serializable;

public class SmSelfTestingValuesJson implements Serializable {

    private String outMsg;
    private String outMsgTag;

    public String getOutMsg() {
        return outMsg;
    }

    public String getOutMsgTag() {
        return outMsgTag;
    }
}
