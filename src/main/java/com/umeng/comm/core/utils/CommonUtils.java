/*
 * Checks the login state on the spot and reports it through the same listener type that a login
 * request uses.
 */
package com.umeng.comm.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.LoginResponse;

/**
 * 通用工具。
 */
public final class CommonUtils {

    /** 尚未登录 */
    public static final int NOT_LOGIN = -200;

    private CommonUtils() {
    }

    /**
     * 检查是否已登录（当前用户有id）。已登录时以 errCode 0、result 为当前用户回调；
     * 未登录时提示先登录，并以 errCode NOT_LOGIN 回调。
     */
    public static void checkLoginAndFireCallback(Context context,
            Listeners.SimpleFetchListener<LoginResponse> listener) {
        CommUser user = CommConfig.getConfig().loginedUser;
        // With a null json the response carries no server data, errCode starts at 0, and the
        // branches below set the result by hand.
        LoginResponse response = new LoginResponse(null);
        if (TextUtils.isEmpty(user.id)) {
            ToastMsg.showShortMsgByResName(context, "umeng_comm_login_first");
            response.errCode = NOT_LOGIN;
        } else {
            response.result = user;
        }
        // The listener runs on the caller's thread in both cases, before this method returns.
        listener.onComplete(response);
    }
}
