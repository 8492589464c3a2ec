/*
 * Runnable that deliverResponse posts to the main thread; it hands the stored response, which may
 * be null, to the request's deliverResponse.
 */
package com.umeng.comm.core.nets.sender;

import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;

class DeliverResponseTask implements Runnable {

	final Response response;
	final Request request;
	final BaseRequestSender owner;

	DeliverResponseTask(BaseRequestSender sender, Request request, Response response) {
		this.owner = sender;
		this.request = request;
		this.response = response;
	}

	@Override
	public void run() {
		request.deliverResponse(response);
	}
}
