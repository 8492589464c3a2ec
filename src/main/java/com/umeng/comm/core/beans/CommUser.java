/*
 * Community user bean that can travel through a Parcel, for example in an Intent or Bundle. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. Equality and
 * hashing use id alone, so sets and maps merge users with the same id whatever their other fields.
 */
package com.umeng.comm.core.beans;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 社区用户。两个用户的id相同即为同一用户。
 */
public class CommUser implements Parcelable {

    public enum Gender {
        MALE, FEMALE
    }

    public String id;
    public String name;
    public String iconUrl;
    public Gender gender;
    public String customField;
    public Source source;
    public int level;
    public int age;
    /** 附加数据，例如 is_focused（当前用户是否已关注该用户） */
    public Bundle extraData = new Bundle();

    public CommUser() {
    }

    protected CommUser(Parcel in) {
        id = in.readString();
        name = in.readString();
        iconUrl = in.readString();
        // Enums go through writeSerializable, which keeps a null gender or source as null.
        gender = (Gender) in.readSerializable();
        customField = in.readString();
        source = (Source) in.readSerializable();
        level = in.readInt();
        age = in.readInt();
        // Passing this class's loader lets the bundle unpack values of the app's own classes.
        extraData = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeSerializable(gender);
        dest.writeString(customField);
        dest.writeSerializable(source);
        dest.writeInt(level);
        dest.writeInt(age);
        dest.writeBundle(extraData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommUser> CREATOR = new Creator<CommUser>() {
        @Override
        public CommUser createFromParcel(Parcel in) {
            return new CommUser(in);
        }

        @Override
        public CommUser[] newArray(int size) {
            return new CommUser[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null ids as equal, so two users without an id count as the
        // same.
        return o instanceof CommUser && TextUtils.equals(id, ((CommUser) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "CommUser [id=" + id + ", name=" + name + ", gender=" + gender + "]";
    }
}
