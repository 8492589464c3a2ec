/*
 * Loads recommended users into a user list view and settles the empty state before the shared
 * handling in BaseUserPresenter runs.
 */
package com.umeng.comm.ui.presenter;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.responses.UsersResponse;
import com.umeng.comm.ui.mvpview.UserListView;

import java.util.List;

/**
 * 网络交互逻辑在这个类中处理，调用对应的接口，同时设置View的数据
 * 
 */
public class UserListPresenter extends BaseUserPresenter{

    public UserListPresenter(UserListView view) {
        super(view);
    }

    @Override
    public void loadDataFromServer() {
        // Every fetch counts as a refresh: the response is handled with refresh set to true.
        CommApi.fetchRecommendedUsers(new Listeners.FetchListener<UsersResponse>() {
            
            @Override
            public void onComplete(UsersResponse response) {
                onRecommendedUsers(response);
            }

            @Override
            public void onStart() {
                view.onRefreshStart();
            }
            
            public void onRecommendedUsers(UsersResponse response){
                // The refresh indicator stops before the result is inspected, so it also stops for
                // an empty result.
                view.onRefreshEnd();
                handleUsersResponse(response, true);
            }
        });
    }

    @Override
    void handleUsersResponse(FansResponse response, boolean refresh) {
        List<CommUser> users = response.result;
        
        // A null or empty user list shows the empty view and returns, so the base handler never
        // sees it.
        if (users == null || users.size() == 0) {
            view.showEmptyView();
            return;
        }
        view.hideEmptyView();
        super.handleUsersResponse(response, refresh);
    }
}
