/*
 * Handles the server answer to a follow-user request for one toggle button and one user. It
 * updates the button, the local follow table, the presenter's bound list and, through broadcasts,
 * other screens.
 */
package com.umeng.comm.ui.presenter;

import android.widget.ToggleButton;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.utils.TopicBroadcasts;

import java.util.List;

class FollowUserListener extends Listeners.SimpleFetchListener<Response> {
    /**
     * Supplies the view, the bound list and the hostContext used for toasts and broadcasts.
     */
    final BaseUserPresenter presenter;
    final ToggleButton button;
    final CommUser user;
    
    FollowUserListener(BaseUserPresenter presenter, ToggleButton button, CommUser user){
        this.presenter = presenter;
        this.button = button;
        this.user = user;
    }
    
    @Override
    public void onComplete(Response response) {
        handleFollowResponse(response);
    }
    
    public void handleFollowResponse(Response response){
        if (response.errCode == 0) {
            // 关注成功
            presenter.view.showToast("umeng_comm_follow_user_success");
            // 设置是否已经关注的标志位
            button.setChecked(true);

            DatabaseAPI.getInstance().getFollowDBAPI().follow(user);
            
            // 更新dataresource
            List<CommUser> dataSource = presenter.view.getBindDataSource();
            // The user is looked up by equality in the bound list, and its extraData gets
            // is_focused set to true so the row redraws as followed; a user no longer in the list
            // (e.g. after a refresh) has no row to mark.
            int index = dataSource.indexOf(user);
            if (index >= 0) {
                CommUser currentUser = dataSource.get(index);
                currentUser.extraData.putBoolean("is_focused", true);
            }
            
            presenter.view.notifyDataSetChanged();
            // Two broadcasts follow: one naming the user, and one with a follow-count change of 1.
            TopicBroadcasts.broadcastUserFollowed(presenter.hostContext, user);
            // 发送关注数变化的广播
            TopicBroadcasts.broadcastFollowCountChanged(presenter.hostContext, 1);
        } else if(response.errCode == 10007){
            ToastMsg.showShortMsgByResName(presenter.hostContext,
                    "umeng_comm_user_has_focused");
            // 10007 means already followed, so the button shows followed and the local follow
            // table is brought in line with the server.
            button.setChecked(true);
            DatabaseAPI.getInstance().getFollowDBAPI().follow(user);
        } else {
            presenter.view.showToast("umeng_comm_follow_user_failed");
            // 设置为未关注中的状态
            button.setChecked(false);

        }
    }
}
