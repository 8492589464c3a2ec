package com.umeng.comm.core.beans;

/**
 * 用户账号的来源平台；登录请求把它作为 source 参数发送。
 */
public enum Source {
    OTHER
}
