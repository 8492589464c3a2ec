/*
 * Pages through a user list by following its next-page link. It never fetches a first page itself,
 * so nextPageUrl must already hold a link before loadNextPage has anything to do.
 */
package com.umeng.comm.ui.presenter;

import android.text.TextUtils;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.comm.core.nets.responses.UsersResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.ui.mvpview.UserListView;

/**
 * 网络交互逻辑在这个类中处理，调用对应的接口，同时设置View的数据
 * 
 */
public class PagedUsersPresenter extends UserListPresenter{

    public PagedUsersPresenter(UserListView view) {
        super(view);
    }
    
    @Override
    public void loadDataFromServer() {
    }

    @Override
    public void loadNextPage() {
      // An empty link means there are no more pages; only the refresh indicator is stopped.
      if (TextUtils.isEmpty(nextPageUrl)) {
          view.onRefreshEnd();
          return;
      }
      CommApi.fetchNextPageData(nextPageUrl, UsersResponse.class, new Listeners.SimpleFetchListener<UsersResponse>() {
         
         @Override
         public void onComplete(UsersResponse response) {
             onNextPageUsers(response);
         }
         
         public void onNextPageUsers(UsersResponse response){
             view.onRefreshEnd();
             // The link is updated before the error check, so a failed response can also change or
             // clear it.
             nextPageUrl= response.mNextPageUrl;
             if(handlePagedResponse(response)) {
                 return;
             }
             // New users are appended at the end with no duplicate check.
             view.getBindDataSource().addAll(response.result);
             view.notifyDataSetChanged();

         }
     });
    }
    
    protected boolean handlePagedResponse(AbsResponse<?> response) {
        return NetworkUtils.handlerResponse(hostContext, response);
    }
}
