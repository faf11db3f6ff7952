/*
 * Serializable read-only profile record of seven text fields: username, sex, birthday, address,
 * place, qq and phone. All are strings, sex and birthday included, and only getters exist, so
 * nothing here validates or converts a value.
 */
package com.galbedex.baseproject.dao.json.bean;

import java.io.Serializable;

public class SmMingshu implements Serializable {

    private String username;
    private String sex;
    private String birthday;
    private String address;
    private String place;
    private String qq;
    private String phone;

    public String getUsername() {
        return username;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getPlace() {
        return place;
    }

    public String getQq() {
        return qq;
    }

    public String getPhone() {
        return phone;
    }
}
