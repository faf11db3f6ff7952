/*
 * Serves both as the ORMLite entity for table db_huangli and as a Parcelable, so the same object
 * can be read from the database and passed between components. The Parcel constructor reads id,
 * date and the five strings in exactly the order writeToParcel writes them. A field added to one
 * must go at the same position in the other, or every later value lands in the wrong field.
 */
package com.galbedex.baseproject.dao.entity;

import android.os.Parcel;
import android.os.Parcelable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "db_huangli")
public class HuangliJson implements Parcelable, Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private long date;
    @DatabaseField
    private String gongliriqi;
    @DatabaseField
    private String nongliriqi;
    @DatabaseField
    private String nonglinianyueri;
    @DatabaseField
    private String yi;
    @DatabaseField
    private String ji;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public String getGongliriqi() {
        return gongliriqi;
    }

    public String getNongliriqi() {
        return nongliriqi;
    }

    public String getNonglinianyueri() {
        return nonglinianyueri;
    }

    public String getYi() {
        return yi;
    }

    public String getJi() {
        return ji;
    }

    /**
     * ORMLite builds each row through this no-argument constructor.
     */
    public HuangliJson() {
    }

    protected HuangliJson(Parcel in) {
        id = in.readInt();
        date = in.readLong();
        gongliriqi = in.readString();
        nongliriqi = in.readString();
        nonglinianyueri = in.readString();
        yi = in.readString();
        ji = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(date);
        dest.writeString(gongliriqi);
        dest.writeString(nongliriqi);
        dest.writeString(nonglinianyueri);
        dest.writeString(yi);
        dest.writeString(ji);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances and
     * arrays when unparcelling.
     */
    public static final Creator<HuangliJson> CREATOR = new Creator<HuangliJson>() {
        @Override
        public HuangliJson createFromParcel(Parcel in) {
            return new HuangliJson(in);
        }

        @Override
        public HuangliJson[] newArray(int size) {
            return new HuangliJson[size];
        }
    };
}
