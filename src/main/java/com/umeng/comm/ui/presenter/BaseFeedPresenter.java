/*
 * Feed presenter that remembers the navigator link the server gave with the last feed list.
 */
package com.umeng.comm.ui.presenter;

import com.umeng.comm.ui.mvpview.FeedView;

public abstract class BaseFeedPresenter extends FeedPresenter {

    protected String navigatorUrl;

    public BaseFeedPresenter(FeedView feedView) {
        super(feedView);
    }
}
