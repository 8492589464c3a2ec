/*
 * A feed list driven by a FeedPresenter.
 */
package com.umeng.comm.ui.mvpview;

import com.umeng.comm.core.beans.FeedItem;

import java.util.List;

public interface FeedView {

    List<FeedItem> getDataSource();

    void addData(List<FeedItem> feeds);

    void updateListViewData(List<FeedItem> feeds);

    void notifyDataSetChanged();
}
