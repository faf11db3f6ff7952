/*
 * Holds the Integer totals sum and sumMonth; either getter returns null when the value was never
 * set.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class CashSumMonth implements Serializable {

    private Integer sum;
    private Integer sumMonth;

    public Integer getSum() {
        return sum;
    }

    public Integer getSumMonth() {
        return sumMonth;
    }
}
