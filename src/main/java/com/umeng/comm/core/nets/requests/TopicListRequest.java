/*
 * Builds the GET to v2/topics/ for the topic list; it sends only count from Constants.COUNT and
 * does not call the base buildParams.
 */
package com.umeng.comm.core.nets.requests;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.TopicResponse;

public class TopicListRequest extends Request<TopicResponse> {

	public TopicListRequest(Listeners.FetchListener<TopicResponse> listener) {
		super(HttpType.GET, "v2/topics/", listener);
	}
	
	@Override
	protected void buildParams() {
	    params.put("count", Constants.COUNT);
	}
}
