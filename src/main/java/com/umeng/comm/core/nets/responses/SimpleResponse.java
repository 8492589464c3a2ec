/*
 * Keeps the data object as it is, without turning it into a bean, and result is null when nothing
 * was parsed.
 */
package com.umeng.comm.core.nets.responses;

import org.json.JSONObject;

/**
 * 只带一个json对象（例如新建评论的id）的结果。
 */
public class SimpleResponse extends AbsResponse<JSONObject> {

    public SimpleResponse(JSONObject response) {
        super(response);
    }

    @Override
    protected void parseData(Object data) {
        result = (JSONObject) data;
    }
}
