/*
 * Handles the server answer to TopicPresenter.unfollowTopic: updates the toggle, the logged-in
 * user's followed topics in the database and other screens, and shows one toast per answer. Once
 * the screen is destroyed the toggle is skipped and the rest still happens.
 */
package com.umeng.comm.ui.presenter;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.utils.TopicBroadcasts;

class UnfollowTopicResultListener extends Listeners.SimpleFetchListener<Response> {

    final TopicPresenter presenter;
    final Topic topic;

    UnfollowTopicResultListener(TopicPresenter presenter, Topic topic) {
        this.presenter = presenter;
        this.topic = topic;
    }

    @Override
    public void onComplete(Response response) {
        String tip;
        if (response.errCode == 0) {
            tip = "umeng_comm_topic_cancel_success";
            if (presenter.view != null) {
                presenter.view.setToggleButtonStatus(false);
            }
            topic.isFocused = false;
            String uid = CommConfig.getConfig().loginedUser.id;
            DatabaseAPI.getInstance().getTopicDBAPI().deleteFollowedTopicFromDB(uid, topic.id);
            TopicBroadcasts.broadcastTopicUnfollowed(presenter.hostContext, topic);
        } else if (response.errCode == 30002) {
            // 话题已被删除
            tip = "umeng_comm_topic_has_deleted";
            DatabaseAPI.getInstance().getTopicDBAPI().deleteTopicDataFromDB(topic.id);
        } else if (response.errCode == 30005) {
            // 还没有关注过
            tip = "umeng_comm_topic_has_not_focused";
            if (presenter.view != null) {
                presenter.view.setToggleButtonStatus(false);
            }
        } else {
            tip = "umeng_comm_topic_cancel_failed";
            if (presenter.view != null) {
                presenter.view.setToggleButtonStatus(true);
            }
        }
        ToastMsg.showShortMsgByResName(presenter.hostContext, tip);
    }
}
