/*
 * Shared logic of the user list presenters: puts a page of users into the view's bound list,
 * records the next-page link, and follows a user from a row's toggle button.
 */
package com.umeng.comm.ui.presenter;

import android.widget.ToggleButton;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.ui.mvpview.UserListView;

import java.util.List;

public abstract class BaseUserPresenter extends BaseListPresenter<List<CommUser>> {

    UserListView view;

    /**
     * 下一页的地址
     */
    String nextPageUrl;

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public BaseUserPresenter(UserListView view) {
        this.view = view;
    }

    /**
     * A refresh replaces the bound users, otherwise the page is appended.
     */
    void handleUsersResponse(FansResponse response, boolean refresh) {
        if (NetworkUtils.handlerResponse(hostContext, response)) {
            return;
        }
        nextPageUrl = response.mNextPageUrl;
        List<CommUser> dataSource = view.getBindDataSource();
        if (refresh) {
            dataSource.clear();
        }
        dataSource.addAll(response.result);
        view.notifyDataSetChanged();
    }

    /**
     * 关注用户, 结果由FollowUserListener处理
     */
    public void followUser(CommUser user, ToggleButton button) {
        CommApi.followUser(user, new FollowUserListener(this, button, user));
    }
}
