/*
 * Read-only record of one entry with an int id (smaskquestiontypeid), a name, a description and an
 * image string; the int id reads 0 when absent, while the strings read null.
 */
package com.galbedex.baseproject.dao.entity;

import java.io.Serializable;

public class MainAskTypeJson implements Serializable {

    private int smaskquestiontypeid;
    private String smaskquestiontypename;
    private String description;
    private String simg;

    public int getSmaskquestiontypeid() {
        return smaskquestiontypeid;
    }

    public String getSmaskquestiontypename() {
        return smaskquestiontypename;
    }

    public String getDescription() {
        return description;
    }

    public String getSimg() {
        return simg;
    }
}
