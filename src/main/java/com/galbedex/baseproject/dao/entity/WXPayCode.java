/*
 * Serializable holder of two private text fields, appid and prepayid, with no accessors.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class WXPayCode implements Serializable {

    private String appid;
    private String prepayid;
}
