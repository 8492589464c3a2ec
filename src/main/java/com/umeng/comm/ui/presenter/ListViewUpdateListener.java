/*
 * Fetch callback that hands each completed list of feed items to the feed view of the presenter it
 * was built with.
 */
package com.umeng.comm.ui.presenter;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;

import java.util.List;

/**
 * 更新ListView的数据
 */
class ListViewUpdateListener extends Listeners.SimpleFetchListener<List<FeedItem>>{
    
    /**
     * Its feedView receives every result, so one listener serves exactly one presenter.
     */
    final FeedPresenter owner;
    
    ListViewUpdateListener(FeedPresenter presenter){
        this.owner = presenter;
    }
    
    @Override
    public void onComplete(List<FeedItem> response) {
        updateData(response);
    }
    
    public void updateData(List<FeedItem> response){
        
        owner.feedView.updateListViewData(response);
    }
}
