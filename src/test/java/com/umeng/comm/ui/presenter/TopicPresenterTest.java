/*
 * Tests TopicPresenter as user u5 inside a real Activity, recording each setToggleButtonStatus
 * call and each followed-state answer. A TopicListPresenter registered on the same activity holds
 * a separate Topic object with the same id, and its isFocused flag shows that follow and unfollow
 * results reach the topic list through broadcasts. Each action runs through answer, which waits
 * for the toast that ends it, and the followed-state check then reads the local database.
 */
package com.umeng.comm.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renmevex.caishen.StubServers;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.ui.mvpview.TopicFollowView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** TopicPresenter checks, follows and unfollows one topic (user u5); a topic list hears the broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class TopicPresenterTest {

    /**
     * Every followed value passed to the toggle view, in call order.
     */
    final List<Boolean> toggles = new ArrayList<>();
    /**
     * Every answer of checkTopicFollowed; followed reads the latest one.
     */
    final List<Integer> results = new ArrayList<>();
    Activity activity;
    TopicPresenter presenter;
    TopicListPresenterTest.ListView listView = new TopicListPresenterTest.ListView();

    @Before
    public void setUp() {
        StubServers.start();
        // A built Activity gives both ResFinder and the presenter an activity context; the topic
        // list presenter is registered on it below.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResFinder.initContext(activity);
        CommConfig.getConfig().loginedUser = new CommUser();
        CommConfig.getConfig().loginedUser.id = "u5";
        presenter = new TopicPresenter(activity, new TopicFollowView() {
            public void setToggleButtonStatus(boolean followed) {
                toggles.add(followed);
            }
        });
        new TopicListPresenter(listView).register(activity);
    }

    @Test
    public void followCheckAndUnfollow() {
        Topic t6 = TopicListPresenterTest.topic("t6", "供灯心语");
        // A separate object with the same id, as the list would hold; only a broadcast can change
        // its isFocused flag.
        Topic listed = TopicListPresenterTest.topic("t6", "供灯心语");
        listView.topics.add(listed);
        assertEquals(0, followed("t6"));

        answer(() -> presenter.followTopic(t6));
        assertEquals(List.of(true), toggles);
        assertToast("umeng_comm_topic_follow_success");
        assertEquals(1, followed("t6"));
        assertTrue(listed.isFocused);

        answer(() -> presenter.unfollowTopic(t6));
        assertEquals(List.of(true, false), toggles);
        assertToast("umeng_comm_topic_cancel_success");
        assertEquals(0, followed("t6"));
        assertFalse(listed.isFocused);

        // Unfollowing again is refused with 30005: the toggle is set to unfollowed a third time
        // and the not-followed toast is shown.
        answer(() -> presenter.unfollowTopic(t6)); // 30005
        assertEquals(List.of(true, false, false), toggles);
        assertToast("umeng_comm_topic_has_not_focused");

        // the screen closes while each request is in flight: database and list still follow
        answer(() -> { presenter.followTopic(t6); presenter.onDestroy(); });
        assertEquals(1, followed("t6"));
        assertTrue(listed.isFocused);
        answer(() -> presenter.unfollowTopic(t6));
        assertEquals(0, followed("t6"));
        assertFalse(listed.isFocused);
        // After onDestroy, neither answer reached the toggle view, so it still has exactly three
        // entries, while the database and the list kept following.
        assertEquals(3, toggles.size());
    }

    @Test
    public void deletedTopicIsDroppedLocally() {
        Topic t9 = TopicListPresenterTest.topic("t9", "旧话题");
        // Stored as followed beforehand, so the drop to 0 comes from the 30002 answer.
        DatabaseAPI.getInstance().getTopicDBAPI().saveFollowedTopicToDB("u5", t9);
        assertEquals(1, followed("t9"));

        answer(() -> presenter.followTopic(t9)); // 30002
        assertToast("umeng_comm_topic_has_deleted");
        assertEquals(0, followed("t9"));
        assertEquals(List.of(), toggles);
    }

    /**
     * Returns the latest value checkTopicFollowed passed on, 1 for followed and 0 for not; the
     * callback must have run before the method returns.
     */
    private int followed(String topicId) {
        presenter.checkTopicFollowed(topicId, results::add);
        return results.get(results.size() - 1);
    }

    /**
     * Every action here ends with a toast, so a rise in the toast count marks that the answer was
     * handled.
     */
    private void answer(Runnable call) {
        int toasts = ShadowToast.shownToastCount();
        call.run();
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
    }

    private void assertToast(String resName) {
        assertEquals(ResFinder.getString(resName), ShadowToast.getTextOfLatestToast());
    }
}
