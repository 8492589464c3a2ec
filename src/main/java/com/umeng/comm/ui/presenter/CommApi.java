// Server paths: GET v2/user/feeds, GET v2/topics/recommend, POST|DELETE v2/topic/focus (topic_id), GET v2/feeds/search (keyword), GET v2/users/search (keyword), GET v2/users/recommend, POST v2/user/focus (uid), GET <absolute next_page/navigator link>
/*
 * The community calls the presenters make. Each builds a Request to the community server (its
 * address is the setting Request.getBaseUrl reads), sends it on the HTTP sender, and the sender
 * hands the parsed response to the listener on the main thread.
 */
package com.umeng.comm.ui.presenter;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners.FetchListener;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.Request.HttpType;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.requests.UserFeedsRequest;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.responses.UsersResponse;
import com.umeng.comm.core.nets.sender.BaseRequestSender;
import com.umeng.comm.core.nets.sender.HttpRequestSender;

final class CommApi {

    private static final BaseRequestSender sender = new HttpRequestSender();

    private CommApi() {
    }

    /**
     * 获取推荐话题
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static void fetchRecommendedTopics(FetchListener listener) {
        send(HttpType.GET, "v2/topics/recommend", TopicResponse.class, listener);
    }

    static void followTopic(Topic topic, FetchListener<Response> listener) {
        send(HttpType.POST, "v2/topic/focus", Response.class, listener, "topic_id", topic.id);
    }

    static void cancelFollowTopic(Topic topic, FetchListener<Response> listener) {
        send(HttpType.DELETE, "v2/topic/focus", Response.class, listener, "topic_id", topic.id);
    }

    static void searchFeed(String keyword, FetchListener<FeedsResponse> listener) {
        send(HttpType.GET, "v2/feeds/search", FeedsResponse.class, listener, "keyword", keyword);
    }

    static void searchUser(String keyword, FetchListener<UsersResponse> listener) {
        send(HttpType.GET, "v2/users/search", UsersResponse.class, listener, "keyword", keyword);
    }

    static void fetchRecommendedUsers(FetchListener<UsersResponse> listener) {
        send(HttpType.GET, "v2/users/recommend", UsersResponse.class, listener);
    }

    static void fetchUserFeeds(FetchListener<FeedsResponse> listener) {
        sender.execute(new UserFeedsRequest(listener));
    }

    static void followUser(CommUser user, FetchListener<Response> listener) {
        send(HttpType.POST, "v2/user/focus", Response.class, listener, "uid", user.id);
    }

    /**
     * 获取url指向的下一页（服务器给出的完整地址）
     */
    static <T extends Response> void fetchNextPageData(String url, Class<T> responseClass,
            FetchListener<T> listener) {
        send(HttpType.GET, url, responseClass, listener);
    }

    /**
     * keyValues: 参数名与参数值交替
     */
    private static <T extends Response> void send(HttpType type, String url, Class<T> responseClass,
            FetchListener<T> listener, final Object... keyValues) {
        sender.execute(new Request<T>(type, url, responseClass, listener) {
            @Override
            protected void buildParams() {
                for (int i = 0; i < keyValues.length; i += 2) {
                    params.put((String) keyValues[i], keyValues[i + 1]);
                }
            }
        });
    }
}
