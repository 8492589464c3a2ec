/*
 * Base for request senders. Subclasses run a request away from the main thread and turn the
 * returned JSON into the request's Response with parseResponse. They then use postStart and
 * deliverResponse to get back onto the main thread. Both post to one static main-looper handler,
 * so a request's start call and its result callback run there in the order they were posted.
 */
package com.umeng.comm.core.nets.sender;

import android.os.Handler;
import android.os.Looper;

import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

/**
 * 网络请求执行者基类
 * 
 */
public abstract class BaseRequestSender {
	
	protected static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 执行请求
	 * 
	 * @param request
	 */
	public abstract <T extends Response> void execute(Request<T> request);

	/**
	 * 在主线程中通知请求开始
	 * 
	 * @param request
	 */
	protected void postStart(Request<?> request) {
		mainHandler.post(new StartRequestTask(this, request));
	}

	/**
	 * 把json数据解析成Response
	 * 
	 * @param request
	 * @param jsonObj
	 */
	protected Response parseResponse(Request<?> request, JSONObject jsonObj) {
		Response response = request.parseResponse(jsonObj);
		if (response != null) {
			response.parseJsonResult();
		}
		return response;
	}

	/**
	 * 在主线程中返回Response
	 * 
	 * @param request
	 * @param response
	 */
	protected <T extends Response> void deliverResponse(
			Request<T> request, T response) {
		mainHandler.post(new DeliverResponseTask(this, request, response));
	}

}
