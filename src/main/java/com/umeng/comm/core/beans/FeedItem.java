/*
 * Plain holder for one feed post; its list fields start as empty lists rather than null, so
 * images, topics and mentioned users can be added without a check.
 */
package com.umeng.comm.core.beans;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条Feed（社区消息）。
 */
public class FeedItem {

    public String id;
    public String text;
    /** 0 普通feed，1 公告 */
    public int type;
    public String customField;
    public Location location;
    public String locationAddr;
    public List<ImageItem> imageUrls = new ArrayList<ImageItem>();
    public List<Topic> topics = new ArrayList<Topic>();
    public List<CommUser> atFriends = new ArrayList<CommUser>();
    /** 转发的原feed；非转发时为空 */
    public FeedItem sourceFeed;

    @Override
    public String toString() {
        // Leaves out the lists and the source feed.
        return "FeedItem [id=" + id + ", text=" + text + ", type=" + type + "]";
    }
}
