package com.renmevex.caishen.api;

/**
 * FSFApi 的回调，均在主线程执行：先 onSuccess 或 onFailure，然后 onFinish。
 */
public abstract class ApiCallback {

	public abstract void onSuccess(Object result);

	public abstract void onFailure(Throwable error, String message);

	public void onFinish() {
	}
}
