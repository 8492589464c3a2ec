/*
 * Presents a list of recommended topics and keeps it in step with the server, the local database
 * and other screens. Fetched topics flow from loadDataFromServer through setNextPage into
 * appendTopics, which merges them into the view's bound list, notifies the adapter and saves them.
 * Follow and unfollow start in checkLoginThenFollow, which makes the toggle button unclickable;
 * every branch that then completes makes it clickable again. While registered, topic broadcasts
 * update the isFocused flag of the matching topic in the bound list.
 */
package com.umeng.comm.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ToggleButton;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.mvpview.TopicListView;
import com.umeng.comm.ui.utils.TopicBroadcasts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 话题列表的Presenter
 * 
 */
public class TopicListPresenter extends BaseListPresenter<List<Topic>> {

    /**
     * The list view this presenter drives; its bound data source is the one list that every method
     * below reads and changes.
     */
    protected TopicListView view;

    /**
     * Reacts to topic broadcasts, such as those this class sends after a follow or unfollow, so
     * another open list showing the same topic picks up its new state.
     */
    protected TopicBroadcasts.TopicBroadcastReceiver receiver = new TopicBroadcasts.TopicBroadcastReceiver() {

        @Override
        public void onReceiveTopic(Intent intent) {
            // A null topic means the intent carried none, and nothing changes.
            Topic topic = getTopic(intent);
            if (topic == null) {
                return;
            }
            // findTopicById never returns null: for an id not in the bound list it returns a new
            // Topic, so this assignment then lands on a detached object and the list stays as it
            // was.
            findTopicById(topic.id).isFocused = topic.isFocused;
            view.notifyDataSetChanged();
        }
    };

    public TopicListPresenter(TopicListView view) {
        this.view = view;
    }
    
    @Override
    public void register(Context context){
        super.register(context);
        // The base registration runs first, and the topic receiver is then registered against
        // hostContext.
        TopicBroadcasts.registerReceiver(hostContext, receiver);
    }

    @Override
    public void unregister(){
        TopicBroadcasts.unregisterReceiver(hostContext, receiver);
    }
    
    @Override
    public void loadDataFromServer() {
        // Only this single request is made here; loadNextPage below asks for no further pages.
        CommApi.fetchRecommendedTopics(new Listeners.FetchListener() {

            @Override
            public void onStart() {
                view.onRefreshStart();
            }

            @Override
            public void onComplete(Object response) {
                // The untyped listener delivers Object, so the response is cast to TopicResponse
                // before handling.
                onTopicsResponse((TopicResponse) response);
            }
            
            public void onTopicsResponse(TopicResponse response){
                // The refresh indicator stops before any check, so it ends even when the response
                // turns out to be an error.
                view.onRefreshEnd();
                List<Topic> topics = response.result;
                // The empty view shows only when both the current list and the new batch are
                // empty; a list that already has topics stays visible after an empty fetch.
                if (view.getBindDataSource().size() == 0 && topics.size() == 0) {
                    view.showEmptyView();
                } else {
                    view.hideEmptyView();
                }
                // When the view reports the response as handled, neither the page link nor the
                // bound list is touched.
                if (view.handlerResponse(response)) {
                    return;
                }
               
                // The first fetched topic's page link is copied onto the topics already bound,
                // before the new batch is added; an empty batch carries no link.
                if (topics.size() > 0) {
                    setNextPage(topics.get(0).nextPage);
                }
                // 添加并保存数据
                    appendTopics(topics, true);
            }

        });
    }
    
    /**
     * 设置下一页的地址
     */
    protected void setNextPage(String nextPage) {
        // With no logged-in user id the link is not stored and the adapter is not notified.
        if (TextUtils.isEmpty(CommConfig.getConfig().loginedUser.id)) {
            return;
        }
        // 设置数据
        Iterator<Topic> iterators = view.getBindDataSource().iterator();
        // Every bound topic's nextPage is overwritten with the same value, so all of them end up
        // holding one link.
        while(iterators.hasNext()){
            Topic topic = iterators.next();
            topic.nextPage = nextPage;
        }
        view.notifyDataSetChanged();
    }

    /**
     * Hook for subclasses, invoked before new topics are appended.
     */
    protected void onTopicsLoaded(List<Topic> data, boolean refresh){
        
    }
    
    /**
     * add new data to dataresource and notify data set changed and save data
     */
    protected void appendTopics(List<Topic> data, boolean refresh) {
        
        // The hook sees the whole fetched batch before equal topics are removed from the bound
        // list.
        onTopicsLoaded(data, refresh);
        
        // 删除已经存在的数据
        List<Topic> topics = removeExisting(data);
        // removeExisting returns the same batch, so this branch is skipped only for a null or
        // empty fetch.
        if (topics != null && topics.size() > 0) {
            Log.d("TopicDialog", "### 新的话题 : " + topics.size());
            // 添加并保存数据
            List<Topic> bindData = view.getBindDataSource();
            if (refresh) {
                // A refresh puts the batch at the top, otherwise at the end; since equal topics
                // were removed first, a shown topic moves instead of appearing twice. Example:
                // bound [A,B,C], fetched [B,D] with refresh gives [A,C] after removal, then
                // [B,D,A,C].
                bindData.addAll(0, topics);
            } else {
                bindData.addAll(topics);
            }
            view.notifyDataSetChanged();
            // Only the fetched batch is written to the database, not the whole bound list.
            saveTopics(topics);
        }
    }

    /**
     * 保存topic以及用户自己关注的topic
     */
    private void saveTopics(List<Topic> topics) {
        // Every topic is stored, and the focused ones are stored again as the logged-in user's
        // followed topics.
        DatabaseAPI.getInstance().getTopicDBAPI().saveTopicsToDB(topics);
        saveFollowedTopics(topics);
    }

    /**
     * 保存用户自己关注的topic
     */
    private void saveFollowedTopics(List<Topic> topics) {
        // Keeps only topics with isFocused set; the result may be empty and is still passed to the
        // database.
        List<Topic> followedTopics = new ArrayList<Topic>();
        for (Topic topic : topics) {
            if (topic.isFocused) {
                followedTopics.add(topic);
            }
        }
        // Followed topics are stored under the id of the current logged-in user.
        CommUser user = CommConfig.getConfig().loginedUser;
        DatabaseAPI.getInstance().getTopicDBAPI()
                .saveFollowedTopicsToDB(user.id, followedTopics);
    }

    /**
     * delete existing data from the bound data source
     * 
     * @return the given data
     */
    private List<Topic> removeExisting(List<Topic> data) {
        // Removes each bound topic equal to one in the batch and returns the batch itself, so the
        // caller adds the incoming copies in their place.
        view.getBindDataSource().removeAll(data);
        return data;
    }

    @Override
    public void onLoadMore() {
        
    }

    @Override
    public void loadNextPage() {
        // No further page is requested; only the refresh indicator is stopped, so the list does
        // not stay in its loading state.
        view.onRefreshEnd();
    }

    /**
     * 查找话题
     */
    private Topic findTopicById(String topicId) {
        // Linear scan of the bound list by id; the first match wins.
        Iterator<Topic> iterators = view.getBindDataSource().iterator();
        while (iterators.hasNext()) {
            Topic topic = iterators.next();
            if (topic.id.equals(topicId)) {
                return topic;
            }
        }
        // Returning a new Topic instead of null lets onReceiveTopic assign isFocused without a
        // null check; for an unknown id the change is simply lost.
        return new Topic();
    }
    
    public void followTopic(final Topic topic, final ToggleButton button) {
        // Reached from checkLoginThenFollow after login succeeds, with the button already
        // unclickable; every branch below ends by making it clickable again.
        CommApi.followTopic(topic, new Listeners.SimpleFetchListener<Response>() {

            @Override
            public void onComplete(Response response) {
                handleFollowResponse(response);
            }
            
            public void handleFollowResponse(Response response){
                // On errCode 0 the topic is marked focused, saved both as a topic and as a
                // followed topic, and broadcast so other lists update.
                if (response.errCode == 0) {
                    // 关注成功
                    topic.isFocused = true;
                    List<Topic> topics = new ArrayList<Topic>();
                    topics.add(topic);
                    // 保存到数据库
                    saveTopics(topics);
                    button.setChecked(true);
                    TopicBroadcasts.broadcastTopicFollowed(hostContext, topic);
                } else if (response.errCode == 30002) {
                    // 话题已经被删除，从dataSource中删除
                    removeTopic(topic);
                    ToastMsg.showShortMsgByResName(hostContext,
                            "umeng_comm_topic_has_deleted");
                } else if (response.errCode == 30001) {
                    // 已经关注过了，
                    ToastMsg.showShortMsgByResName(hostContext,
                            "umeng_comm_topic_has_focused");
                    // 30001 means already followed, so the button is still shown as checked to
                    // match the server.
                    button.setChecked(true);
                } else {
                    // 关注失败
                    button.setChecked(false);
                    ToastMsg.showShortMsgByResName(hostContext,
                            "umeng_comm_topic_follow_failed");
                }
                // Runs after every branch and undoes the setClickable(false) from
                // checkLoginThenFollow.
                button.setClickable(true);
            }
        });
    }
    
    public void checkLoginThenFollow(final Topic topic, final ToggleButton button, final boolean follow) {
        // The button stays unclickable until a login or server result arrives, which blocks
        // repeated taps while a request is pending.
        button.setClickable(false);
        CommonUtils.checkLoginAndFireCallback(hostContext,
                new Listeners.SimpleFetchListener<LoginResponse>() {

                    @Override
                    public void onComplete(LoginResponse response) {
                        handleLoginResponse(response);
                    }
                    
                    public void handleLoginResponse(LoginResponse response){
                        // A failed login flips the checked state back, undoing the tap, and makes
                        // the button clickable again.
                        if (response.errCode != 0) {
                            // 还原
                            button.setChecked(!button.isChecked());
                            button.setClickable(true);
                            return;
                        }
                        // follow picks the request; the same button is passed on so the handler
                        // can set its final state.
                        if (follow) {
                            followTopic(topic, button);
                        } else {
                            unfollowTopic(topic, button);
                        }
                    }
                });
    }
    
    public void unfollowTopic(final Topic topic, final ToggleButton button){
        CommApi.cancelFollowTopic(topic, new Listeners.SimpleFetchListener<Response>() {

            @Override
            public void onComplete(Response response) {
                handleUnfollowResponse(response);
            }
            
            public void handleUnfollowResponse(Response response){
                // 30002 is checked first: a deleted topic is removed locally and the handler
                // returns at once, leaving the checked state as it is.
                if (response.errCode == 30002) {
                    removeTopic(topic);
                    ToastMsg.showShortMsgByResName(hostContext,
                            "umeng_comm_topic_has_deleted");
                    button.setClickable(true);
                    return;
                }
                if (response.errCode == 0) {
                    // 取消关注成功
                    topic.isFocused = false;
                    // 从数据库中删除
                    DatabaseAPI.getInstance().getTopicDBAPI().deleteTopicFromDB(topic.id);
                    button.setChecked(false);
                    TopicBroadcasts.broadcastTopicUnfollowed(hostContext, topic);
                    List<Topic> topics = new ArrayList<Topic>();
                    topics.add(topic);
                    saveTopics(topics);
                } else if (response.errCode == 30005) {
                    // 还没有关注过
                    ToastMsg.showShortMsgByResName(hostContext,
                            "umeng_comm_topic_has_not_focused");
                    // 30005 means not yet followed, so the button shows unchecked to match the
                    // server.
                    button.setChecked(false);
                } else {
                    // 取消操作失败,设置为已关注状态
                    button.setChecked(true);
                    ToastMsg.showShortMsgByResName(hostContext,
                            "umeng_comm_topic_cancel_failed");
                }
                button.setClickable(true);
            }
        });
    }
    
    /**
     * 从dataSource中删除并且刷新列表
     */
    private void removeTopic(Topic topic){
        // 从dataSource中删除并且刷新列表
        DatabaseAPI.getInstance().getTopicDBAPI().deleteTopicFromDB(topic.id);
        // The database row is deleted first; then the topic leaves the bound list and the adapter
        // is refreshed.
        view.getBindDataSource().remove(topic);
        view.notifyDataSetChanged();
    }

    /**
     * 根据关键字搜索话题列表
     */
    public List<Topic> searchTopics(String keyword){
        // 搜索话题
        List<Topic> result = new ArrayList<Topic>();
        // Searches only the topics already bound to the view, with no server request.
        for (Topic topic : view.getBindDataSource()) {
            String  topicName = topic.name;
            // Topics without a name are skipped; matching is a case-sensitive substring test, so
            // "droid" matches "Android" but "Droid" does not, and an empty keyword matches every
            // named topic.
            if (!TextUtils.isEmpty(topicName) && topicName.contains(keyword)) {
                result.add(topic);
            }
        }
        return result;
    }
}
