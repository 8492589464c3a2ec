/*
 * Holds the error code and message read from the server's json, and they only mean something after
 * parseJsonResult has run. A null json sets errCode to NO_DATA and leaves errMsg empty. A missing
 * err_code counts as 0, meaning success.
 */
package com.umeng.comm.core.nets;

import org.json.JSONObject;

/**
 * 请求的结果。服务器（以及请求失败时的发送者）返回形如
 * {"err_code":0, "err_msg":"", "data":..., "next_page":"...", "navigator":"..."} 的json；
 * parseJsonResult 读出错误码，子类再读出数据。
 */
public class Response {

    /** 没有返回任何数据（非200状态或空的body） */
    public static final int NO_DATA = -100;

    public int errCode = 0;
    public String errMsg = "";
    protected JSONObject response;

    public Response(JSONObject response) {
        this.response = response;
    }

    public void parseJsonResult() {
        if (response == null) {
            errCode = NO_DATA;
            return;
        }
        errCode = response.optInt("err_code", 0);
        errMsg = response.optString("err_msg", "");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [errCode=" + errCode + ", errMsg=" + errMsg + "]";
    }
}
