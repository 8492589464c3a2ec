/*
 * Parses the data object into one FeedItem, and result stays null when the request failed or data
 * was absent.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;

import org.json.JSONObject;

/**
 * 单条Feed（发布、转发）的结果。
 */
public class FeedItemResponse extends AbsResponse<FeedItem> {

    public FeedItemResponse(JSONObject response) {
        super(response);
    }

    @Override
    protected void parseData(Object data) {
        result = parseFeed((JSONObject) data);
    }
}
