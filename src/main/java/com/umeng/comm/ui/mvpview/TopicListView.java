/*
 * A refreshable topic list driven by TopicListPresenter; its bound data source is the list the
 * adapter shows.
 */
package com.umeng.comm.ui.mvpview;

import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.responses.AbsResponse;

import java.util.List;

public interface TopicListView {

    void onRefreshStart();

    void onRefreshEnd();

    List<Topic> getBindDataSource();

    void notifyDataSetChanged();

    void showEmptyView();

    void hideEmptyView();

    /**
     * @return true when the response is an error that the view has dealt with
     */
    boolean handlerResponse(AbsResponse<?> response);
}
