/*
 * Record of a today string, an isSignIn flag, yesterday's count and text. isSignIn is a String
 * rather than a boolean, and it is the only field with a setter, so it is the one value that can
 * be changed locally.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class SignInJson implements Serializable {

    private String today;
    private String isSignIn;
    private int yesterdaySignInCount;
    private String signInText;

    public String getToday() {
        return today;
    }

    public String getIsSignIn() {
        return isSignIn;
    }

    public void setIsSignIn(String isSignIn) {
        this.isSignIn = isSignIn;
    }

    public int getYesterdaySignInCount() {
        return yesterdaySignInCount;
    }

    public String getSignInText() {
        return signInText;
    }
}
