/*
 * The search screen driven by SearchPresenter: a feed list plus an area of related users.
 */
package com.umeng.comm.ui.mvpview;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.nets.responses.AbsResponse;

import java.util.List;

public interface SearchView extends FeedView {

    void hideInputMethod();

    void showFeedEmptyView();

    void hideFeedEmptyView();

    List<CommUser> getUserDataSource();

    void showUserEmptyView();

    void hideUserEmptyView();

    void showRelativeUserView(List<CommUser> users);

    void onRefreshEnd();

    /**
     * @return true when the response is an error that the view has dealt with
     */
    boolean handleResponse(AbsResponse<?> response);
}
