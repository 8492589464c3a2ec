/*
 * Turns the data array into FeedItem beans appended to a list made in the constructor, so result
 * is never null, and parsing happens only when parseJsonResult finds errCode 0.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed列表的结果；出错时result为空列表。
 */
public class FeedsResponse extends AbsResponse<List<FeedItem>> {

    public FeedsResponse(JSONObject response) {
        super(response);
        result = new ArrayList<FeedItem>();
    }

    @Override
    protected void parseData(Object data) {
        JSONArray array = (JSONArray) data;
        for (int i = 0; i < array.length(); i++) {
            result.add(parseFeed(array.optJSONObject(i)));
        }
    }
}
