/*
 * Read-only holder of a single imgurl string.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class SmCartoonContent implements Serializable {

    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }
}
