/*
 * Parses the data object into one CommUser with the shared user parser, and result is null until a
 * successful parse.
 */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.CommUser;

import org.json.JSONObject;

/**
 * 登录的结果，result为登录后的社区用户。
 */
public class LoginResponse extends AbsResponse<CommUser> {

    public LoginResponse(JSONObject response) {
        super(response);
    }

    @Override
    protected void parseData(Object data) {
        result = parseUser((JSONObject) data);
    }
}
