/*
 * Record of a user's entry for a test type: Integer id and typeid, the type name and image, a
 * username, an int sex, a double price and a nullable Integer status. Only status has a setter,
 * and it accepts null.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class SmPayTestUserValue implements Serializable {

    private Integer id;
    private Integer typeid;
    private String typename;
    private String typeimg;
    private String username;
    private int sex;
    private double price;
    private Integer status;

    public Integer getId() {
        return id;
    }

    public Integer getTypeid() {
        return typeid;
    }

    public String getTypename() {
        return typename;
    }

    public String getTypeimg() {
        return typeimg;
    }

    public String getUsername() {
        return username;
    }

    public int getSex() {
        return sex;
    }

    public double getPrice() {
        return price;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
