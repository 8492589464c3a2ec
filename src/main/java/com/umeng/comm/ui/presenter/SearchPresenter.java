/*
 * Runs a keyword search for feeds and users at once and shows both results in the search view.
 * search fires two independent requests: the feed response fills the feed list and records
 * navigatorUrl, and the user response fills the related-user area. loadMoreUsers then requests
 * further users, guarded by the loading flag so that only one page request runs at a time.
 */
package com.umeng.comm.ui.presenter;

import android.text.TextUtils;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.UsersResponse;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.mvpview.SearchView;

import java.util.List;

public class SearchPresenter extends BaseFeedPresenter {

    /**
     * Next user page link; it starts empty, and while it is empty loadMoreUsers does nothing but
     * show the load-over message.
     */
    String nextPageUrl = "";

    /**
     * True while a page request is in flight; set just before the request and cleared when its
     * answer has been handled.
     */
    boolean loading = false;

    SearchView view;

    @Override
    public void loadDataFromServer() {
    }

    @Override
    public void onLoadMore() {
    }

    public SearchPresenter(SearchView view) {
        super(view);
        this.view = view;
    }

    public void loadMoreUsers() {
        // An empty link and a running request are both reported with the same load-over message.
        if (TextUtils.isEmpty(nextPageUrl) || loading) {
            ToastMsg.showShortMsgByResName(hostContext, "umeng_comm_text_load_over");
            view.onRefreshEnd();
            return;
        }
        loading = true;
        // The request goes to nextPageUrl, the link of the next user page; its response then
        // supplies the link after it.
        CommApi.fetchNextPageData(nextPageUrl, UsersResponse.class,
                new Listeners.SimpleFetchListener<UsersResponse>() {
                    @Override
                    public void onComplete(UsersResponse response) {
                        onUsersResponse(response);
                    }

                    public void onUsersResponse(UsersResponse response) {
                        view.onRefreshEnd();
                        nextPageUrl = response.mNextPageUrl;
                        // If the view handles the response as an error, the method returns before
                        // the list is touched.
                        if (view.handleResponse(response)) {
                            loading = false;
                            return;
                        }
                        view.getUserDataSource().addAll(response.result);
                        view.notifyDataSetChanged();
                        loading = false;
                    }
                });
    }

    public void search(String keyword) {

        // An empty or null keyword shows a hint and sends no request.
        if (TextUtils.isEmpty(keyword)) {
            ToastMsg.showShortMsgByResName(hostContext,
                    "umeng_comm_topic_search_no_keyword");
            return;
        }
        view.hideInputMethod();

        CommApi.searchFeed(keyword, new Listeners.SimpleFetchListener<FeedsResponse>() {

            @Override
            public void onComplete(FeedsResponse response) {
                onFeedsResponse(response);
            }

            public void onFeedsResponse(FeedsResponse response) {
                List<FeedItem> result = response.result;
                // Old feed results are cleared first, so each search replaces the list instead of
                // extending it.
                feedView.getDataSource().clear();
                if (result.size() == 0) {
                    view.showFeedEmptyView();
                    // With no results addData is skipped, so the cleared list is pushed to the
                    // adapter here.
                    feedView.notifyDataSetChanged();
                } else {
                    feedView.addData(result);
                    view.hideFeedEmptyView();
                }
                navigatorUrl = response.mNavigatorUrl;
            }

        });

        CommApi.searchUser(keyword, new Listeners.SimpleFetchListener<UsersResponse>() {

            @Override
            public void onComplete(UsersResponse response) {
                onSearchUsersResponse(response);
            }

            public void onSearchUsersResponse(UsersResponse response) {
                List<CommUser> users = response.result;
                // The user data source is cleared, and the new users go to showRelativeUserView,
                // which is called even for an empty list.
                view.getUserDataSource().clear();
                nextPageUrl = response.mNextPageUrl;
                if (users.size() == 0) {
                    view.showUserEmptyView();
                } else {
                    view.hideUserEmptyView();
                }
                view.showRelativeUserView(users);
            }

        });

    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

}
