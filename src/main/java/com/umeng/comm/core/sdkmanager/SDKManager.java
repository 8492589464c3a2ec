/*
 * Holds the implementation of one pluggable SDK; the one given at construction is the current one.
 */
package com.umeng.comm.core.sdkmanager;

/**
 * SDK实现的管理者
 *
 * @param <T> SDK类型
 */
public abstract class SDKManager<T> {

    private T currentSDK;

    protected SDKManager(T defaultSDK) {
        this.currentSDK = defaultSDK;
    }

    public T getCurrentSDK() {
        return currentSDK;
    }
}
