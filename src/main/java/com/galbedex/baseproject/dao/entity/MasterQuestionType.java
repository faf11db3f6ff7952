/*
 * Parcelable pair of a nullable type id and a name. writeToParcel writes the id and then the name,
 * and the Parcel constructor must read them back in that same order, or the fields receive each
 * other's values.
 */
package com.galbedex.baseproject.dao.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MasterQuestionType implements Parcelable {

    private Integer typeId;
    private String typename;

    public Integer getTypeId() {
        return typeId;
    }

    public String getTypename() {
        return typename;
    }

    public MasterQuestionType() {
    }

    protected MasterQuestionType(Parcel in) {
        // readValue restores the boxed Integer, null included, to match writeValue; readInt could
        // not carry a null.
        typeId = (Integer) in.readValue(Integer.class.getClassLoader());
        typename = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(typeId);
        dest.writeString(typename);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MasterQuestionType> CREATOR = new Creator<MasterQuestionType>() {
        @Override
        public MasterQuestionType createFromParcel(Parcel in) {
            return new MasterQuestionType(in);
        }

        @Override
        public MasterQuestionType[] newArray(int size) {
            return new MasterQuestionType[size];
        }
    };
}
