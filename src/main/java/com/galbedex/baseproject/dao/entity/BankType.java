/*
 * Serializable value with a bank type id and a bank name, exposed only through getters.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class BankType implements Serializable {

    private Integer banktypeId;
    private String bankname;

    public Integer getBanktypeId() {
        return banktypeId;
    }

    public String getBankname() {
        return bankname;
    }
}
