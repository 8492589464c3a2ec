/*
 * Topic bean that can pass through a Parcel; the Parcel constructor reads fields in the order
 * writeToParcel writes them, and equals and hashCode look at id alone, so a followed copy and an
 * unfollowed copy of a topic compare equal.
 */
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 话题。两个话题的id相同即为同一话题。
 */
public class Topic implements Parcelable {

    public String id;
    public String name;
    /** 当前登录用户是否关注了该话题 */
    public boolean isFocused;
    /** 话题列表下一页的地址 */
    public String nextPage;

    public Topic() {
    }

    protected Topic(Parcel in) {
        id = in.readString();
        name = in.readString();
        // The flag travels as an int, 1 for true and 0 for false.
        isFocused = in.readInt() == 1;
        nextPage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(isFocused ? 1 : 0);
        dest.writeString(nextPage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Two topics with null ids compare equal.
        return o instanceof Topic && TextUtils.equals(id, ((Topic) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "Topic [id=" + id + ", name=" + name + ", isFocused=" + isFocused + "]";
    }
}
