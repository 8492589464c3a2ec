/*
 * Base of the responses that carry a payload. parseJsonResult reads the error fields first, then
 * the paging links, and only on success passes the "data" value to the subclass's parseData, which
 * fills result. The static parsers shared by the subclasses turn json objects into CommUser, Topic
 * and FeedItem beans. Missing fields fall back to empty strings, zero or false through the opt
 * getters.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 带数据的结果：result 由子类从 "data" 中解析，只在 errCode 为0时解析；
 * mNextPageUrl 为下一页的地址，mNavigatorUrl 为服务器给出的关联结果地址，没有时为空字符串。
 */
public abstract class AbsResponse<T> extends Response {

    public T result;
    public String mNextPageUrl = "";
    public String mNavigatorUrl = "";

    public AbsResponse(JSONObject response) {
        super(response);
    }

    @Override
    public void parseJsonResult() {
        super.parseJsonResult();
        // With a null json, result stays as the constructor left it and both links stay empty, and
        // errCode is already NO_DATA.
        if (response == null) {
            return;
        }
        mNextPageUrl = response.optString("next_page", "");
        mNavigatorUrl = response.optString("navigator", "");
        // The links are read before parseData runs, so a subclass can use mNextPageUrl while
        // parsing, as TopicResponse does.
        if (errCode == 0 && response.has("data")) {
            parseData(response.opt("data"));
        }
    }

    /**
     * 把 "data" 的值解析到 result 中
     */
    protected abstract void parseData(Object data);

    static CommUser parseUser(JSONObject json) {
        CommUser user = new CommUser();
        user.id = json.optString("id");
        user.name = json.optString("name");
        user.iconUrl = json.optString("icon_url");
        // 与登录请求相同的编码：1 为男，0 为女
        user.gender = json.optInt("gender", 1) == 0 ? CommUser.Gender.FEMALE : CommUser.Gender.MALE;
        user.level = json.optInt("level");
        user.age = json.optInt("age");
        user.customField = json.optString("custom");
        // The follow flag goes into extraData rather than a field, and it is false when absent.
        user.extraData.putBoolean("is_focused", json.optBoolean("is_focused"));
        return user;
    }

    static Topic parseTopic(JSONObject json) {
        Topic topic = new Topic();
        topic.id = json.optString("id");
        topic.name = json.optString("name");
        topic.isFocused = json.optBoolean("is_focused");
        return topic;
    }

    static FeedItem parseFeed(JSONObject json) {
        FeedItem feed = new FeedItem();
        feed.id = json.optString("id");
        feed.text = json.optString("content");
        feed.type = json.optInt("type");
        feed.customField = json.optString("custom");
        feed.locationAddr = json.optString("location");
        JSONArray images = json.optJSONArray("images");
        // A missing array gives null and skips the loop, and each entry's string becomes one
        // ImageItem.
        for (int i = 0; images != null && i < images.length(); i++) {
            feed.imageUrls.add(new ImageItem(images.optString(i)));
        }
        JSONArray topics = json.optJSONArray("topics");
        for (int i = 0; topics != null && i < topics.length(); i++) {
            feed.topics.add(parseTopic(topics.optJSONObject(i)));
        }
        JSONArray users = json.optJSONArray("related_users");
        for (int i = 0; users != null && i < users.length(); i++) {
            feed.atFriends.add(parseUser(users.optJSONObject(i)));
        }
        JSONObject source = json.optJSONObject("source_feed");
        if (source != null) {
            // Recurses for the forwarded feed, so any source_feed nested inside it is parsed the
            // same way, as deep as the json goes.
            feed.sourceFeed = parseFeed(source);
        }
        return feed;
    }

    /**
     * Appends to the given list rather than replacing it. data must be a JSONArray, or the cast
     * throws ClassCastException.
     */
    static void parseUsers(Object data, List<CommUser> users) {
        JSONArray array = (JSONArray) data;
        for (int i = 0; i < array.length(); i++) {
            users.add(parseUser(array.optJSONObject(i)));
        }
    }
}
