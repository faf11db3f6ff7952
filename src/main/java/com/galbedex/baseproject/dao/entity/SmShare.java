/*
 * Share payload of title, content, tips, imgurl, url and an int isactivity, plus a Bitmap. The
 * Bitmap field is transient, so Java serialization skips it, since Bitmap is not Serializable, and
 * it reads null after an object is deserialized. It also has no setter here.
 */
package com.galbedex.baseproject.dao.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class SmShare implements Serializable {

    private String title;
    private String content;
    private String tips;
    private String imgurl;
    private String url;
    private int isactivity;
    private transient Bitmap shareBitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getUrl() {
        return url;
    }

    public int getIsactivity() {
        return isactivity;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }
}
