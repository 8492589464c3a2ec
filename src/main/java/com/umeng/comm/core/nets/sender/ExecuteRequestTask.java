/*
 * Work item run on the HttpRequestSender thread pool. Unless the request is already cancelled, it
 * posts the start, blocks on the HTTP call, then posts the result.
 */
package com.umeng.comm.core.nets.sender;

import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;

class ExecuteRequestTask implements Runnable {

	final Request request;
	final HttpRequestSender owner;
	ExecuteRequestTask(HttpRequestSender sender, Request request) {
		this.owner = sender;
		this.request = request;
	}

	@Override
	public void run() {
		if (!request.isCancelled()) {
			owner.postStart(request);
			Response response = owner.executeRequest(request);
			owner.deliverResponse(request, response);
		}
	}
}
