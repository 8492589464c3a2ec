/*
 * Builds the POST to v2/feed/ for a new feed given at construction. buildParams adds text, type
 * and the optional location and custom fields, then turns each local image into compressed bytes
 * and adds topic ids and mentioned-user ids. Each image is decoded from its file path through
 * FileBitmapDecoder and reduced to the size and byte limits in Constants. Its bitmap is recycled
 * before the next image is decoded.
 */
package com.umeng.comm.core.nets.requests;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.imageloader.utils.BitmapDecoder;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.RequestParams.FileParam;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.utils.BitmapUtils;
import com.umeng.comm.core.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布一条Feed的请求
 * 
 */
public class PostFeedRequest extends Request<FeedItemResponse> {

    FeedItem feed;

    public PostFeedRequest(FeedItem feed, Listeners.FetchListener<FeedItemResponse> listener) {
        super(HttpType.POST, "v2/feed/", listener);
        this.feed = feed;
    }

    private BitmapDecoder createDecoder(final String path) {
        return new FileBitmapDecoder(this, path);
    }

    /**
     * 压缩图片
     */
    private void compressImages() {
        if (feed.imageUrls.size() > 0) {
            long start = System.currentTimeMillis();
            for (ImageItem image : feed.imageUrls) {
                String path = Uri.parse(image.originImageUrl).getPath();
                BitmapDecoder decoder = createDecoder(path);
                Bitmap bitmap = decoder.decodeBitmap(Constants.BITMAP_WIDTH,
                        Constants.BITMAP_HEIGHT);
                byte[] bytes = BitmapUtils.bitmapToBytes(bitmap, Constants.BITMAP_BYTES_LIMIT);
                // Images that compress to zero bytes are left out; all others are added under the
                // same images key.
                if (bytes.length > 0) {
                    params.put("images", new FileParam(path, bytes));
                }

                // Recycling after each image keeps at most one decoded bitmap in memory at a time.
                recycleBitmap(bitmap);
            }
            long end = System.currentTimeMillis();
            // Integer division of milliseconds, so 1800 ms logs as 1 s.
            Log.d(TAG, "### 图片压缩耗时 : " + (end - start) / 1000 + " s");
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private void addTopicIds(){
        List<Topic> topics = feed.topics;
        if (topics != null && topics.size() > 0) {
            List<String> topicIds = new ArrayList<String>();
            for (Topic topic : topics) {
                topicIds.add(topic.id);
            }
            params.put("topic_ids", topicIds);
        }
    }
    
    private void addAtFriendIds(){
        List<CommUser> atFriends = feed.atFriends;
        if (atFriends != null && atFriends.size() > 0) {
            List<String> uids = new ArrayList<String>();
            for (CommUser user : atFriends) {
                uids.add(user.id);
            }
            params.put("related_uids", uids);
        }
    }
    
    @Override
    protected void buildParams() {
        if (feed == null) {
            Log.d(TAG, "@@@ 2 mFeed == null ");
            return;
        }
        params.put("content", feed.text);
        params.put("type", feed.type);
        // Latitude, longitude and address are sent only together, and only when both a location
        // and a non-empty address exist.
        if (feed.location != null && !TextUtils.isEmpty(feed.locationAddr)) {
            params.put("lat", feed.location.getLatitude());
            params.put("lng", feed.location.getLongitude());
            params.put("location", feed.locationAddr);
        }
        if (!TextUtils.isEmpty(feed.customField)) {
            params.put("custom", feed.customField);
        }

        // Overwrites the type put above, so for type 1 the value is sent as the string "1" instead
        // of the number.
        if (feed.type == 1) {
            params.put("type", "1");
        }

        // Images, topic ids and mentioned-user ids are added after the text fields; topics and
        // users go as id lists, which become repeated parts.
        compressImages();
        addTopicIds();
        addAtFriendIds();
    }
}
