/*
 * Presenter of a feed list. loadDataFromServer fetches the logged-in user's feeds and hands them to
 * a ListViewUpdateListener, which puts them into feedView.
 */
package com.umeng.comm.ui.presenter;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.ui.mvpview.FeedView;

import java.util.List;

public class FeedPresenter extends BaseListPresenter<List<FeedItem>> {

    FeedView feedView;

    public FeedPresenter(FeedView feedView) {
        this.feedView = feedView;
    }

    @Override
    public void loadDataFromServer() {
        final ListViewUpdateListener updateListener = new ListViewUpdateListener(this);
        CommApi.fetchUserFeeds(new Listeners.SimpleFetchListener<FeedsResponse>() {
            @Override
            public void onComplete(FeedsResponse response) {
                if (NetworkUtils.handlerResponse(hostContext, response)) {
                    return;
                }
                updateListener.onComplete(response.result);
            }
        });
    }
}
