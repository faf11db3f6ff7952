/*
 * Serializable order record with a number, cash amount, consumed and spare gold, creation time and
 * status, all read through getters only. The boxed getters return null for absent values, so
 * unboxing them throws NullPointerException, while status is a primitive and reads 0.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class CashOrderTemp implements Serializable {

    private String ordernumber;
    private Double cashmoney;
    private Integer consumegold;
    private Integer sparegold;
    private Long createtime;
    private int status;

    public String getOrdernumber() {
        return ordernumber;
    }

    public Double getCashmoney() {
        return cashmoney;
    }

    public Integer getConsumegold() {
        return consumegold;
    }

    public Integer getSparegold() {
        return sparegold;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public int getStatus() {
        return status;
    }
}
