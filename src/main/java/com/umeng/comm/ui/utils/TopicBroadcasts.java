/*
 * In-app broadcasts that keep open screens in step after a follow: topic followed/unfollowed
 * (carrying the Topic), user followed (carrying the CommUser) and follow-count changes. They go
 * through the LocalBroadcastManager of the given context's application.
 */
package com.umeng.comm.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;

/**
 * Every send and registration goes through LocalBroadcastManager, so these intents stay inside the
 * app process and reach only receivers registered through this class or the same manager.
 */
public final class TopicBroadcasts {

    public static final String ACTION_TOPIC_FOLLOWED = "com.umeng.comm.action.TOPIC_FOLLOWED";
    public static final String ACTION_TOPIC_UNFOLLOWED = "com.umeng.comm.action.TOPIC_UNFOLLOWED";
    public static final String ACTION_USER_FOLLOWED = "com.umeng.comm.action.USER_FOLLOWED";
    public static final String ACTION_FOLLOW_COUNT_CHANGED = "com.umeng.comm.action.FOLLOW_COUNT_CHANGED";

    public static final String KEY_TOPIC = "topic";
    public static final String KEY_USER = "user";
    public static final String KEY_COUNT = "count";

    private TopicBroadcasts() {
    }

    public static void broadcastTopicFollowed(Context context, Topic topic) {
        // The Topic travels as a Parcelable extra under KEY_TOPIC, and getTopic reads it back with
        // getParcelableExtra under the same key.
        send(context, new Intent(ACTION_TOPIC_FOLLOWED).putExtra(KEY_TOPIC, topic));
    }

    public static void broadcastTopicUnfollowed(Context context, Topic topic) {
        send(context, new Intent(ACTION_TOPIC_UNFOLLOWED).putExtra(KEY_TOPIC, topic));
    }

    public static void broadcastUserFollowed(Context context, CommUser user) {
        send(context, new Intent(ACTION_USER_FOLLOWED).putExtra(KEY_USER, user));
    }

    /**
     * @param count 关注数的变化, 例如关注一个用户为1
     */
    public static void broadcastFollowCountChanged(Context context, int count) {
        // Example: following one user sends 1. The receiver reads KEY_COUNT as an int, and the
        // sign and size are up to the caller.
        send(context, new Intent(ACTION_FOLLOW_COUNT_CHANGED).putExtra(KEY_COUNT, count));
    }

    /**
     * 注册接收话题关注与取消关注的广播
     */
    public static void registerReceiver(Context context, TopicBroadcastReceiver receiver) {
        // Only the two topic actions match, so user-followed and count-changed broadcasts never
        // reach a TopicBroadcastReceiver registered here.
        IntentFilter filter = new IntentFilter(ACTION_TOPIC_FOLLOWED);
        filter.addAction(ACTION_TOPIC_UNFOLLOWED);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, TopicBroadcastReceiver receiver) {
        // Pass the same receiver instance that was registered, or the manager keeps its reference
        // and it keeps receiving.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private static void send(Context context, Intent intent) {
        // sendBroadcast queues the intent and delivers it later on the main thread, not before
        // this call returns.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 接收话题广播, 由子类处理携带的话题
     */
    public static abstract class TopicBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both topic actions arrive here, and a subclass tells them apart with
            // intent.getAction().
            onReceiveTopic(intent);
        }

        public abstract void onReceiveTopic(Intent intent);

        /**
         * @return the Topic the intent carries, or null
         */
        protected Topic getTopic(Intent intent) {
            return intent.getParcelableExtra(KEY_TOPIC);
        }
    }
}
