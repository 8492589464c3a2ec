/*
 * Tests SearchPresenter with a recording View that counts and stores every call the presenter
 * makes on it. setUp registers the presenter as user u6 through Wait.register, and Wait.until then
 * waits for answers that arrive asynchronously. A search fills feeds into the feed list and hands
 * related users to showRelativeUserView. loadMoreUsers follows the presenter's user page link,
 * allows only one request at a time through the loading flag, and calls onRefreshEnd once per
 * call, whether the call was refused, answered or failed.
 */
package com.umeng.comm.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.Capture;
import com.umeng.comm.core.nets.requests.UserLoginRequest;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.ui.mvpview.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** SearchPresenter searches feeds and users on the stand-in (user u6) and pages more users. */
@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest {

    /**
     * Records what the presenter does: lists it fills, flags it sets and a count of onRefreshEnd
     * calls, which the paging test uses to count finished or refused loads.
     */
    static class View implements SearchView {
        final List<FeedItem> feeds = new ArrayList<>();
        final List<CommUser> users = new ArrayList<>();
        List<CommUser> shownUsers;
        boolean inputHidden, feedEmpty, userEmpty;
        int refreshEnds;

        public List<FeedItem> getDataSource() { return feeds; }
        public void addData(List<FeedItem> f) { feeds.addAll(f); }
        public void updateListViewData(List<FeedItem> f) { }
        public void notifyDataSetChanged() { }
        public void hideInputMethod() { inputHidden = true; }
        public void showFeedEmptyView() { feedEmpty = true; }
        public void hideFeedEmptyView() { feedEmpty = false; }
        public List<CommUser> getUserDataSource() { return users; }
        public void showUserEmptyView() { userEmpty = true; }
        public void hideUserEmptyView() { userEmpty = false; }
        public void showRelativeUserView(List<CommUser> u) { shownUsers = u; }
        public void onRefreshEnd() { refreshEnds++; }
        /**
         * Returns true exactly when errCode is nonzero.
         */
        public boolean handleResponse(AbsResponse<?> r) { return r.errCode != 0; }
    }

    Application app;
    View view = new View();
    SearchPresenter presenter = new SearchPresenter(view);

    @Before
    public void setUp() {
        app = Wait.register(presenter, "u6");
    }

    @Test
    public void keywordFillsFeedsAndUsers() {
        presenter.search("心");
        assertTrue(view.inputHidden);
        // The search is finished once both halves have answered: the related users were shown and
        // the presenter holds a navigator link.
        Wait.until(() -> view.shownUsers != null && presenter.navigatorUrl != null);
        assertFalse(view.feedEmpty);
        List<String> feedIds = new ArrayList<>();
        for (FeedItem f : view.feeds) {
            assertTrue(f.text.contains("心"));
            feedIds.add(f.id);
        }
        // containsAll rather than equality, because other feeds containing the keyword may also be
        // returned.
        assertTrue(feedIds.containsAll(List.of("f1", "f3")));
        assertEquals(1, view.shownUsers.size());
        assertEquals("清心居士", view.shownUsers.get(0).name);

        // Cleared so the wait below can only be met by the second search's user answer.
        view.shownUsers = null;
        presenter.search("无此内容");
        Wait.until(() -> view.shownUsers != null && view.feedEmpty);
        assertEquals(List.of(), view.feeds);
        assertTrue(view.userEmpty);
    }

    /**
     * An empty keyword shows a hint toast and neither hides the keyboard nor sends a request.
     */
    @Test
    public void emptyKeywordShowsHintAndSendsNothing() throws InterruptedException {
        presenter.search("");
        assertEquals(ResFinder.getString("umeng_comm_topic_search_no_keyword"), ShadowToast.getTextOfLatestToast());
        assertFalse(view.inputHidden);
        // Sleeps and then runs the main looper so that any stray answer could arrive before the
        // check that no users were shown.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, view.shownUsers);
    }

    @Test
    public void loadMoreUsersPagesOnceAtATime() throws Exception {
        // no user page link yet: nothing is requested
        presenter.loadMoreUsers();
        // First refresh end: the call with no link ends at once with the load-over toast.
        assertEquals(ResFinder.getString("umeng_comm_text_load_over"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, view.refreshEnds);

        // twelve users match: the search shows five and leaves a link to more
        String key = "页" + System.nanoTime();
        // Twelve accounts named with the key plus 0 to 11 are logged in, so the user search finds
        // all of them.
        for (int i = 0; i < 12; i++) {
            CommUser user = new CommUser();
            user.id = key + i;
            user.name = key + i;
            Capture<LoginResponse> login = new Capture<>();
            login.run(new UserLoginRequest(user, login));
        }
        presenter.search(key);
        Wait.until(() -> view.shownUsers != null && presenter.navigatorUrl != null);
        // Five users are shown, so seven remain, key+5 to key+11, for the paged calls.
        assertEquals(5, view.shownUsers.size());
        presenter.loadMoreUsers();
        presenter.loadMoreUsers(); // refused while the first page is loading
        // The refused second call also ends a refresh and shows a toast, giving two of each so
        // far; the first page ends later as the third refresh end.
        assertEquals(2, view.refreshEnds);
        assertEquals(2, ShadowToast.shownToastCount());
        Wait.until(() -> view.refreshEnds == 3);
        presenter.loadMoreUsers();
        Wait.until(() -> view.refreshEnds == 4);
        assertFalse(presenter.loading);
        // each page brings the next users, to the last one
        List<String> names = new ArrayList<>();
        for (CommUser u : view.users) {
            names.add(u.name);
        }
        // Two pages, of five and then two users, bring exactly the seven users the search left
        // out, in order.
        assertEquals(List.of(key + 5, key + 6, key + 7, key + 8, key + 9, key + 10, key + 11), names);
        assertEquals("", presenter.getNextPageUrl());

        // an error answer ends the request, so the next call is sent
        int closedPort;
        // The socket is closed again at once, so nothing listens on that port and the request
        // fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        presenter.nextPageUrl = "http://127.0.0.1:" + closedPort + "/v2/users/search?keyword=x";
        presenter.loadMoreUsers();
        Wait.until(() -> view.refreshEnds == 5);
        // After the failure the loading flag is clear again and no users were added, so the list
        // still holds seven.
        assertFalse(presenter.loading);
        assertEquals(7, view.users.size());
    }
}
