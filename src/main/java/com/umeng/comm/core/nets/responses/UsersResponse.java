/*
 * Parses the same way as FansResponse, and only the type differs.
 */
package com.umeng.comm.core.nets.responses;

import org.json.JSONObject;

/**
 * 用户列表（推荐用户、搜索用户）的结果。
 */
public class UsersResponse extends FansResponse {

    public UsersResponse(JSONObject response) {
        super(response);
    }
}
