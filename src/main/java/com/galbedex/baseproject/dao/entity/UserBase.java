/*
 * Read-only minimal pair of an int userId and a userName; a missing userId reads 0.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class UserBase implements Serializable {

    private int userId;
    private String userName;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
