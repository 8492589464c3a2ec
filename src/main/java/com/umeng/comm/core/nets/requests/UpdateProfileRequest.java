/*
 * Builds the PUT to v2/user/profile with the user's name, a gender code and the optional custom
 * field, after the base class has built its params.
 */
package com.umeng.comm.core.nets.requests;

import android.text.TextUtils;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Response;

/**
 * 修改用户信息请求
 * 
 */
public class UpdateProfileRequest extends Request<Response> {

    private CommUser user;

    public UpdateProfileRequest(CommUser user, Listeners.CommListener listener) {
        super(HttpType.PUT, "v2/user/profile", listener);
        this.user = user;
    }

    @Override
    protected void buildParams() {
        super.buildParams();
        getParams().put("name", user.name);
        // Defaults to 1 and becomes 0 only for FEMALE, so any other gender value, including null,
        // is sent as 1.
        int genderCode = 1;
        if (user.gender == CommUser.Gender.FEMALE) {
            genderCode = 0;
        }
        if (!TextUtils.isEmpty(user.customField)) {
            params.put("custom", user.customField);
        }
        params.put("gender", genderCode);
    }
}
