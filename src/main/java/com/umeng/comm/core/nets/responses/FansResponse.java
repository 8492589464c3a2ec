/*
 * The constructor starts result as an empty list, then parseData appends each user object from the
 * data array through parseUsers.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表（粉丝、关注、推荐用户等）的结果；出错时result为空列表。
 */
public class FansResponse extends AbsResponse<List<CommUser>> {

    public FansResponse(JSONObject response) {
        super(response);
        result = new ArrayList<CommUser>();
    }

    @Override
    protected void parseData(Object data) {
        parseUsers(data, result);
    }
}
