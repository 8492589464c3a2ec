/*
 * Builds the POST to v2/feed/forward from a FeedItem passed in with setFeed; with no feed set,
 * buildParams logs an error and adds nothing.
 */
package com.umeng.comm.core.nets.requests;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发一条Feed的请求
 * 
 */
public class ForwardFeedRequest extends Request<FeedItemResponse> {

    FeedItem feed;

    public ForwardFeedRequest(Listeners.FetchListener<FeedItemResponse> listener) {
        super(HttpType.POST, "v2/feed/forward", listener);
    }

    /**
     * 设置要转发的feed
     * 
     * @param feed
     */
    public void setFeed(FeedItem feed) {
        this.feed = feed;
        Log.d(TAG, "### 转发的feed = " + feed);
    }

    @Override
    protected void buildParams() {
        if (feed == null) {
            Log.e(TAG, "### 要转发的feed 为空");
            return;
        }
        // feed_id is the source feed's id, not the forwarding item's own id, so feed.sourceFeed
        // must be set.
        params.put("feed_id",  feed.sourceFeed.id);
        params.put("type", feed.type);
        params.put("content", feed.text);
        List<CommUser> atFriends = feed.atFriends;
        // Mentioned users go out as a list of ids, which the multipart path sends as repeated
        // related_uids parts; a null or empty list sends none.
        if (atFriends != null && atFriends.size() > 0) {
            List<String> uids = new ArrayList<String>(atFriends.size());
            for (CommUser user : atFriends) {
                uids.add(user.id);
            }
            params.put("related_uids", uids);
        }
        // location is added whatever locationAddr holds.
        params.put("location", feed.locationAddr);
    }
}
