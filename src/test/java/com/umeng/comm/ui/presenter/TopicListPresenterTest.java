package com.umeng.comm.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ToggleButton;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.ui.mvpview.TopicListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** TopicListPresenter against the community stand-in (user u4). */
@RunWith(RobolectricTestRunner.class)
public class TopicListPresenterTest {

    /**
     * Also used by TopicPresenterTest as the list that hears the follow broadcasts; refreshed is
     * set on every onRefreshEnd call.
     */
    static class ListView implements TopicListView {
        final List<Topic> topics = new ArrayList<>();
        boolean refreshed, empty;

        public void onRefreshStart() { }
        public void onRefreshEnd() { refreshed = true; }
        public List<Topic> getBindDataSource() { return topics; }
        public void notifyDataSetChanged() { }
        public void showEmptyView() { empty = true; }
        public void hideEmptyView() { empty = false; }
        public boolean handlerResponse(AbsResponse<?> r) {
            return NetworkUtils.handlerResponse(RuntimeEnvironment.getApplication(), r);
        }
    }

    Application app;
    ListView view = new ListView();
    TopicListPresenter presenter = new TopicListPresenter(view);

    /**
     * Builds a topic with only an id and a name; TopicPresenterTest uses it too.
     */
    static Topic topic(String id, String name) {
        Topic t = new Topic();
        t.id = id;
        t.name = name;
        return t;
    }

    @Before
    public void setUp() {
        app = Wait.register(presenter, "u4");
    }

    @Test
    public void refreshPutsFetchedTopicsFirstWithoutDuplicatesAndSavesThem() {
        // A local-only topic and a stale copy of t3 are present before the load, to show how the
        // fetched page is merged with them.
        view.topics.add(topic("local", "本地话题"));
        view.topics.add(topic("t3", "旧名字"));
        presenter.loadDataFromServer();
        Wait.until(() -> view.refreshed);

        List<String> ids = new ArrayList<>();
        for (Topic t : view.topics) {
            ids.add(t.id);
        }
        // the stand-in pages five topics; t3 now holds the fetched copy, the local topic follows
        assertEquals(List.of("t1", "t2", "t3", "t4", "t5", "local"), ids);
        // The third entry holds the name from the fetched t3, not the local "旧名字".
        assertEquals("供品讲究", view.topics.get(2).name);
        // The last topic in the list carries the next-page link, which starts at 5 after a page of
        // five.
        assertTrue(view.topics.get(5).nextPage.contains("start=5"));
        assertFalse(view.empty);

        List<String> saved = new ArrayList<>();
        // The database file is opened directly, so the check reads what was stored rather than
        // what the presenter holds in memory.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DatabaseAPI.DB_NAME).getPath(), null, 0);
        try (Cursor c = db.rawQuery("SELECT id FROM topics ORDER BY id", null)) {
            while (c.moveToNext()) {
                saved.add(c.getString(0));
            }
        }
        db.close();
        // Only the five fetched topics were saved; the local topic, held only in the bound list,
        // was not written.
        assertEquals(List.of("t1", "t2", "t3", "t4", "t5"), saved);
    }

    @Test
    public void emptyListShowsEmptyView() {
        // The configured base URL is pointed at a page past the last topic and is restored in
        // finally, so a failed wait cannot leave the other tests on a wrong URL.
        String base = System.getProperty("umeng.comm.url");
        // a start past the last topic: the stand-in answers an empty list
        System.setProperty("umeng.comm.url", base + "/v2/topics/recommend?start=99&");
        try {
            presenter.loadDataFromServer();
            Wait.until(() -> view.refreshed);
        } finally {
            System.setProperty("umeng.comm.url", base);
        }
        assertTrue(view.empty);
        assertEquals(List.of(), view.topics);
    }

    @Test
    public void followAndUnfollowAfterLoginCheck() {
        Topic t2 = topic("t2", "许愿心得");
        Topic t9 = topic("t9", "旧话题");
        view.topics.add(t2);
        view.topics.add(t9);
        ToggleButton button = new ToggleButton(app);

        // not logged in: the tap is undone and nothing is sent
        CommConfig.getConfig().loginedUser.id = null;
        button.setChecked(true);
        presenter.checkLoginThenFollow(t2, button, true);
        assertFalse(button.isChecked());
        assertTrue(button.isClickable());
        assertEquals(ResFinder.getString("umeng_comm_login_first"), ShadowToast.getTextOfLatestToast());
        // Logged in again as u4, so the follow calls below are sent.
        CommConfig.getConfig().loginedUser.id = "u4";

        follow(t2, button, true);
        assertTrue(button.isChecked());
        assertTrue(t2.isFocused);
        // The followed topic is now stored locally for u4.
        assertEquals(List.of("t2"), followedIds());

        // A second follow is refused with 30001: the button stays checked and a toast says the
        // topic is already followed.
        follow(t2, button, true); // 30001
        assertTrue(button.isChecked());
        assertToast("umeng_comm_topic_has_focused");

        follow(t2, button, false);
        assertFalse(button.isChecked());
        assertFalse(t2.isFocused);
        assertEquals(List.of(), followedIds());

        // Unfollowing a topic that is not followed is refused with 30005 and a matching toast, and
        // the button stays unchecked.
        follow(t2, button, false); // 30005
        assertFalse(button.isChecked());
        assertToast("umeng_comm_topic_has_not_focused");

        // For a topic deleted on the server, code 30002 removes it from the bound list.
        follow(t9, button, false); // 30002: deleted on the server
        assertToast("umeng_comm_topic_has_deleted");
        assertEquals(List.of(t2), view.topics);
        // t9 is put back to show that a follow gets the same 30002 handling as an unfollow.
        view.topics.add(t9);
        follow(t9, button, true); // 30002 on follow too
        assertToast("umeng_comm_topic_has_deleted");
        assertEquals(List.of(t2), view.topics);
    }

    /**
     * Only topics with a name are matched: "droid" finds Android, "Droid" finds nothing, and an
     * empty string matches both named topics but not the one with a null name.
     */
    @Test
    public void searchTopicsMatchesBoundNamesCaseSensitively() {
        view.topics.add(topic("a", "Android"));
        view.topics.add(topic("b", null));
        view.topics.add(topic("c", "iOS"));
        assertEquals(List.of(view.topics.get(0)), presenter.searchTopics("droid"));
        assertEquals(List.of(), presenter.searchTopics("Droid"));
        assertEquals(2, presenter.searchTopics("").size());
    }

    /**
     * The button is unclickable while the request is in flight; clickable again means the answer
     * was handled.
     */
    private void follow(Topic topic, ToggleButton button, boolean follow) {
        presenter.checkLoginThenFollow(topic, button, follow);
        assertFalse(button.isClickable());
        Wait.until(button::isClickable);
    }

    private void assertToast(String resName) {
        assertEquals(ResFinder.getString(resName), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the topic ids stored as followed by u4; the list is returned right after
     * loadTopicsFromDB, so the result depends on onComplete having run by then.
     */
    private List<String> followedIds() {
        List<String> ids = new ArrayList<>();
        DatabaseAPI.getInstance().getTopicDBAPI().loadTopicsFromDB("u4",
                new com.umeng.comm.core.listeners.Listeners.SimpleFetchListener<List<Topic>>() {
                    public void onComplete(List<Topic> topics) {
                        topics.forEach(t -> ids.add(t.id));
                    }
                });
        return ids;
    }
}
