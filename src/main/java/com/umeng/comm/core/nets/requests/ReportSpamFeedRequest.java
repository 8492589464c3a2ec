/*
 * Builds the POST to v2/spammer/feed that reports a feed. The id given at construction is added as
 * target_id after the base class has built its params.
 */
package com.umeng.comm.core.nets.requests;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.SimpleResponse;

/**
 * 举报Feed请求
 * 
 */
public class ReportSpamFeedRequest extends Request<SimpleResponse> {

    private String targetId;

    public ReportSpamFeedRequest(String targetId,
            Listeners.FetchListener<SimpleResponse> listener) {
        super(HttpType.POST, "v2/spammer/feed", listener);
        this.targetId = targetId;
    }

    @Override
    protected void buildParams() {
        super.buildParams();
        getParams().put("target_id", targetId);
    }

}
