/*
 * Builds the GET to v2/user/feeds for the first page only: start is fixed at 0, count comes from
 * Constants.COUNT, and anonymous is "1". buildParams does not call the base implementation.
 */
package com.umeng.comm.core.nets.requests;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.FeedsResponse;

/**
 * 获取用户自己的feed集合。
 * 
 */
public class UserFeedsRequest extends Request<FeedsResponse> {

    /**
     * 构造函数
     * 
     * @param listener
     */
    public UserFeedsRequest(Listeners.FetchListener<FeedsResponse> listener) {
        super(HttpType.GET, "v2/user/feeds", listener);
    }

    @Override
    protected void buildParams() {
        params.put("count", Constants.COUNT);
        params.put("start", 0);
        params.put("anonymous", "1");
    }

}
