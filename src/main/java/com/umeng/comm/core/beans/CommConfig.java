/*
 * Holds one shared configuration created at class load; the private constructor leaves getConfig
 * as the only way to reach it.
 */
package com.umeng.comm.core.beans;

/**
 * 社区的全局配置，保存当前登录的用户。loginedUser 从不为空；其id为空表示尚未登录。
 */
public class CommConfig {

    private static CommConfig sConfig = new CommConfig();

    public CommUser loginedUser = new CommUser();

    private CommConfig() {
    }

    public static CommConfig getConfig() {
        return sConfig;
    }
}
