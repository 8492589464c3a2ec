/*
 * Checks, follows and unfollows one topic for a screen with a single follow toggle.
 * checkTopicFollowed answers from the local database without a network call and reports 1 or 0
 * through the listener. followTopic sends the request, then updates the toggle, the database and
 * other screens by broadcast; unfollowTopic hands its result to UnfollowTopicResultListener. The
 * constructor registers the presenter with its activity, and onDestroy drops both the activity and
 * view references.
 */
package com.umeng.comm.ui.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.mvpview.TopicFollowView;
import com.umeng.comm.ui.utils.TopicBroadcasts;

import java.util.List;

/**
 * 检测、关注和取消关注话题
 * 
 */
public class TopicPresenter extends BasePresenter implements PresenterLifecycle {

    Activity activity;

    TopicFollowView view;

    public TopicPresenter(Activity activity, TopicFollowView view) {
        this.activity = activity;
        this.view = view;
        // Registration happens in the constructor, so the presenter is active as soon as it
        // exists.
        register(activity);
    }

    @Override
    public void onInit() {
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        // Clears both references; a request still in flight then saves and broadcasts through
        // hostContext and skips the view.
        activity = null;
        view = null;
    }

    /**
     * 检测该话题是否关注, 已关注时回调1, 否则回调0
     * 
     * @param topicId
     * @param listener
     */
    public void checkTopicFollowed(final String topicId,
            final Listeners.OnResultListener listener) {
        // The check runs against topics stored under the logged-in user's id.
        String uid = CommConfig.getConfig().loginedUser.id;
        DatabaseAPI.getInstance().getTopicDBAPI()
                .loadTopicsFromDB(uid, new Listeners.SimpleFetchListener<List<Topic>>() {
                    @Override
                    public void onComplete(List<Topic> response) {
                        checkTopicExists(response);
                    }

                    public void checkTopicExists(List<Topic> topics) {
                        boolean follow = false;
                        // 检测是否关注
                        if (topics.size() > 0) {
                            // An exact id match ends the scan. Example: topicId "t2" with stored
                            // ids [t1, t2] reports 1; an empty list or no match reports 0.
                            for (Topic t : topics) {
                                if (topicId.equals(t.id)) {
                                    follow = true;
                                    break;
                                }
                            }
                        }
                        listener.onResult(follow ? 1 : 0);
                    }
                });
    }

    /**
     * 关注某一个话题
     * 
     * @param topic
     */
    public void followTopic(final Topic topic) {
        CommApi.followTopic(topic, new Listeners.SimpleFetchListener<Response>() {
            @Override
            public void onComplete(Response response) {
                handleTopicFollowResponse(response);
            }

            public void handleTopicFollowResponse(Response response) {
                // Every branch sets tip, so exactly one toast is shown per response.
                String tip = null;
                if (response.errCode == 0) {
                    // 关注成功
                    tip = "umeng_comm_topic_follow_success";
                    if (view != null) {
                        view.setToggleButtonStatus(true);
                    }
                    topic.isFocused = true;
                    
                    // On success the topic is saved as followed for the logged-in user and
                    // broadcast, so a registered TopicListPresenter updates its isFocused flag.
                    CommUser user = CommConfig.getConfig().loginedUser;
                    // 保存
                    DatabaseAPI.getInstance().getTopicDBAPI()
                            .saveFollowedTopicToDB(user.id, topic);
                    TopicBroadcasts.broadcastTopicFollowed(hostContext, topic);
                } else if (response.errCode == 30002) {
                    // 30002 is treated as a deleted topic: the local topic data is deleted and the
                    // toggle is left unchanged.
                    tip = "umeng_comm_topic_has_deleted";
                    // 删除本地的对应的topic
                    DatabaseAPI.getInstance().getTopicDBAPI()
                            .deleteTopicDataFromDB(topic.id);
                } else if (response.errCode == 30001) {
                    tip = "umeng_comm_topic_has_focused";
                    // 30001 means already followed, so the toggle shows followed.
                    if (view != null) {
                        view.setToggleButtonStatus(true);
                    }
                } else {
                    tip ="umeng_comm_topic_follow_failed";
                    // Any other code sets the toggle back to not followed.
                    if (view != null) {
                        view.setToggleButtonStatus(false);
                    }
                }
                ToastMsg.showShortMsgByResName(hostContext, tip);
            }
        });
    }

    /**
     * 取消关注某一个话题
     * 
     * @param topic
     */
    public void unfollowTopic(final Topic topic) {
        // The result is handled by UnfollowTopicResultListener, which is given this presenter and
        // the topic.
        CommApi.cancelFollowTopic(topic, new UnfollowTopicResultListener(this, topic));
    }
}
