/*
 * Non-instantiable holder for the community's callback types; fetch callbacks hear onStart before
 * a request and onComplete with its result, and SimpleFetchListener lets callers write only the
 * result handler.
 */
package com.umeng.comm.core.listeners;

import com.umeng.comm.core.nets.Response;

/**
 * 社区的回调接口。请求的回调都在主线程中执行。
 */
public final class Listeners {

    private Listeners() {
    }

    /**
     * 获取数据的回调：请求开始时调用onStart，得到结果后调用onComplete。
     */
    public interface FetchListener<T> {
        void onStart();

        /**
         * The result can be null; Request.parseResponse returns null when it cannot build one, and
         * deliverResponse passes that on.
         */
        void onComplete(T response);
    }

    /**
     * 结果为通用Response的回调。
     */
    public interface CommListener extends FetchListener<Response> {
    }

    /**
     * 只关心结果的回调，onStart为空实现。
     */
    public static abstract class SimpleFetchListener<T> implements FetchListener<T> {
        @Override
        public void onStart() {
        }
    }

    /**
     * 以整数状态返回结果的回调。
     */
    public interface OnResultListener {
        void onResult(int status);
    }
}
