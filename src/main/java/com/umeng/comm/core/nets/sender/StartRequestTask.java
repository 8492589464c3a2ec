/*
 * Runnable that postStart posts to the main thread; running it only calls start on the held
 * request.
 */
package com.umeng.comm.core.nets.sender;

import com.umeng.comm.core.nets.Request;

class StartRequestTask implements Runnable{

	final Request request;
	final BaseRequestSender owner;
	StartRequestTask(BaseRequestSender sender, Request request) {
		this.owner = sender;
		this.request = request;
	}

	@Override
	public void run() {
		request.start();
	}
}
