/*
 * Builds the POST to v2/user/ that logs in the CommUser given at construction. source_uid and
 * source go as plain params, and the profile goes as one JSON string in user_info.
 */
package com.umeng.comm.core.nets.requests;

import android.text.TextUtils;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.Log;

import org.json.JSONObject;

/**
 * 用户登录请求
 * 
 */
public class UserLoginRequest extends Request<LoginResponse> {

    CommUser user;

    public UserLoginRequest(CommUser user, Listeners.FetchListener<LoginResponse> listener) {
        super(HttpType.POST, "v2/user/", listener);
        this.user = user;
    }

    @Override
    protected final void buildParams() {
        params.put("source_uid", user.id);

        // A missing source becomes OTHER on both this user and the configured logged-in user, so
        // loginedUser must already exist.
        if (user.source == null) {
            user.source = Source.OTHER;
            CommConfig.getConfig().loginedUser.source = Source.OTHER;
        }
        params.put("source", user.source);
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(user.name)) {
                object.put("name", user.name);
            }

            if (!TextUtils.isEmpty(user.iconUrl)) {
                object.put("icon_url", user.iconUrl);
            }

            if (!TextUtils.isEmpty(user.customField)) {
                object.put("custom", user.customField);
            }
            object.put("level", user.level);
            // Gender maps MALE to 1 and everything else to 0. For example, a female user named A
            // with level 2 and age 20 gives name A, level 2, gender 0 and age 20.
            object.put("gender", user.gender == CommUser.Gender.MALE ? 1 : 0);
            object.put("age", user.age);

            params.put("user_info", object.toString());
        } catch (Exception e) {
        }
        // If a put throws, user_info is skipped without any error; the log still prints whatever
        // the object held.
        Log.d(TAG, "### prepareParams" + object.toString());
    }

}
