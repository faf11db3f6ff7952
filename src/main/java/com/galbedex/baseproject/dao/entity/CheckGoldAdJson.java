/*
 * Read-only Serializable value with title, message, color and time strings, plus an int open field
 * that reads 0 when never set.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class CheckGoldAdJson implements Serializable {

    private String title;
    private String message;
    private String color;
    private int open;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getColor() {
        return color;
    }

    public int getOpen() {
        return open;
    }

    public String getTime() {
        return time;
    }
}
