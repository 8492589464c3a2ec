/*
 * Parses a topic array into a list made in the constructor and gives every topic the response's
 * next-page link.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Topic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表的结果；每个话题带上下一页的地址。出错时result为空列表。
 */
public class TopicResponse extends AbsResponse<List<Topic>> {

    public TopicResponse(JSONObject response) {
        super(response);
        result = new ArrayList<Topic>();
    }

    @Override
    protected void parseData(Object data) {
        JSONArray array = (JSONArray) data;
        for (int i = 0; i < array.length(); i++) {
            Topic topic = parseTopic(array.optJSONObject(i));
            // mNextPageUrl is already filled, because AbsResponse reads it before calling
            // parseData, so every topic on one page gets the same link.
            topic.nextPage = mNextPageUrl;
            result.add(topic);
        }
    }
}
