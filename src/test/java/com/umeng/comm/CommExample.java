package com.umeng.comm;

import android.content.Context;
import android.widget.ToggleButton;

import com.renmevex.caishen.maitreya.UiTestSupport;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.nets.Capture;
import com.umeng.comm.core.nets.requests.PostFeedRequest;
import com.umeng.comm.core.nets.requests.UserFeedsRequest;
import com.umeng.comm.core.nets.requests.UserLoginRequest;
import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.stub.CommServer;
import com.umeng.comm.ui.mvpview.TopicListView;
import com.umeng.comm.ui.presenter.TopicListPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * README example (not part of the default test run): drives the community library against its
 * stand-in server and prints what comes back. Run: mvn -q test -Dtest=CommExample
 */
@RunWith(RobolectricTestRunner.class)
public class CommExample {

    @Test
    public void run() {
        // 1. set the library up: its context, and the server address (the one setting) pointing at the stand-in
        Context context = RuntimeEnvironment.getApplication();
        ResFinder.initContext(context);
        System.setProperty("umeng.comm.url", "http://127.0.0.1:18081");
        CommServer.start(18081);

        // 2. log in; the server answers with the community user, which becomes the logged-in user
        CommUser account = new CommUser();
        account.id = "example-" + System.currentTimeMillis();
        account.name = "示例用户";
        account.gender = CommUser.Gender.MALE;
        Capture<LoginResponse> login = new Capture<>();
        CommConfig.getConfig().loginedUser = login.run(new UserLoginRequest(account, login)).result;
        System.out.println("logged in: " + CommConfig.getConfig().loginedUser);

        // 3. a presenter fills a list view with recommended topics, then follows the first one
        final List<Topic> shown = new ArrayList<>();
        TopicListPresenter presenter = new TopicListPresenter(new TopicListView() {
            public void onRefreshStart() {
            }

            public void onRefreshEnd() {
            }

            public List<Topic> getBindDataSource() {
                return shown;
            }

            public void notifyDataSetChanged() {
            }

            public void showEmptyView() {
            }

            public void hideEmptyView() {
            }

            public boolean handlerResponse(AbsResponse<?> response) {
                return response.errCode != 0;
            }
        });
        presenter.register(context);
        presenter.loadDataFromServer();
        UiTestSupport.poll(() -> !shown.isEmpty());
        System.out.println("recommended topics: " + shown);
        ToggleButton button = new ToggleButton(context);
        button.setChecked(true);
        presenter.checkLoginThenFollow(shown.get(0), button, true);
        UiTestSupport.poll(button::isClickable);
        System.out.println("follow " + shown.get(0).name + ": button checked=" + button.isChecked());
        presenter.checkLoginThenFollow(shown.get(0), button, true);
        UiTestSupport.poll(button::isClickable);
        System.out.println("follow again: toast=" + ShadowToast.getTextOfLatestToast());

        // 4. post a feed in that topic, then read the user's own feeds back
        FeedItem feed = new FeedItem();
        feed.text = "第一次在社区发言";
        feed.topics = Arrays.asList(shown.get(0));
        Capture<FeedItemResponse> post = new Capture<>();
        FeedItem posted = post.run(new PostFeedRequest(feed, post)).result;
        System.out.println("posted: " + posted + " topics=" + posted.topics);
        Capture<FeedsResponse> mine = new Capture<>();
        System.out.println("my feeds: " + mine.run(new UserFeedsRequest(mine)).result);
        presenter.unregister();
    }

}
