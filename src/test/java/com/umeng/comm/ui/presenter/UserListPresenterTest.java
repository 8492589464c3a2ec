package com.umeng.comm.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ToggleButton;

import com.renmevex.caishen.StubServers;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.requests.UserLoginRequest;
import com.umeng.comm.core.nets.responses.LoginResponse;
import com.umeng.comm.core.nets.sender.HttpRequestSender;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.ui.mvpview.UserListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Recommended users, next pages and following a user (user u7) on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserListPresenterTest {

    /**
     * Records how often refreshes end, whether the empty view is showing, and the resource names
     * passed to showToast.
     */
    static class View implements UserListView {
        final List<CommUser> users = new ArrayList<>();
        final List<String> toasts = new ArrayList<>();
        boolean empty;
        int refreshEnds;

        public void onRefreshStart() { }
        public void onRefreshEnd() { refreshEnds++; }
        public List<CommUser> getBindDataSource() { return users; }
        public void notifyDataSetChanged() { }
        public void showEmptyView() { empty = true; }
        public void hideEmptyView() { empty = false; }
        public void showToast(String resName) { toasts.add(resName); }
    }

    Application app;
    View view = new View();
    UserListPresenter presenter = new UserListPresenter(view);

    @Before
    public void setUp() {
        app = Wait.register(presenter, "u7");
    }

    @After
    public void tearDown() {
        // Reset after every test, since failedLoadShowsEmptyView points the URL at a closed port.
        System.setProperty("umeng.comm.url", "http://127.0.0.1:" + StubServers.COMM_PORT);
    }

    @Test
    public void recommendedUsersThenNextPages() {
        presenter.loadDataFromServer();
        Wait.until(() -> view.refreshEnds == 1);
        assertFalse(view.empty);
        assertEquals(5, view.users.size()); // the stand-in's page size
        // The recommendations leave out the logged-in user u7, and the next-page link starts at 5.
        assertFalse(view.users.contains(user("u7")));
        assertTrue(presenter.getNextPageUrl().contains("start=5"));

        View pagedView = new View();
        // A second presenter, registered on the same app and handed the first page's link, pages
        // through the rest until its link is empty.
        PagedUsersPresenter paged = new PagedUsersPresenter(pagedView);
        paged.register(app);
        paged.setNextPageUrl(presenter.getNextPageUrl());
        while (!paged.getNextPageUrl().isEmpty()) {
            int ends = pagedView.refreshEnds;
            paged.loadNextPage();
            Wait.until(() -> pagedView.refreshEnds == ends + 1);
        }
        // u6 shows up only on a later page, and the first page's users are not repeated there.
        assertTrue(pagedView.users.contains(user("u6")));
        assertFalse(pagedView.users.contains(view.users.get(0)));
        int ends = pagedView.refreshEnds, size = pagedView.users.size();
        paged.loadNextPage(); // no link left: only the refresh ends
        assertEquals(ends + 1, pagedView.refreshEnds);
        assertEquals(size, pagedView.users.size());
    }

    @Test
    public void failedLoadShowsEmptyView() throws Exception {
        // The socket is closed again at once, so connecting to that port fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("umeng.comm.url", "http://127.0.0.1:" + closedPort); // nothing listens there
        presenter.loadDataFromServer();
        Wait.until(() -> view.refreshEnds == 1);
        assertTrue(view.empty);
        // A failed connection ends the refresh, shows the empty view and the connection-failed
        // toast.
        assertEquals(ResFinder.getString("umeng_comm_http_conn_failed"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followUserHandlesSuccessAndAlreadyFollowed() {
        // a new account each run, as the stand-in may outlive one run
        CommUser me = new CommUser();
        me.id = "s" + System.nanoTime();
        CommConfig.getConfig().loginedUser = me;
        List<LoginResponse> login = new ArrayList<>();
        new HttpRequestSender().execute(new UserLoginRequest(me, new Listeners.SimpleFetchListener<LoginResponse>() {
            public void onComplete(LoginResponse r) {
                login.add(r);
            }
        }));
        Wait.until(() -> !login.isEmpty());
        me.id = login.get(0).result.id;
        CommUser u1 = user("u1");
        // The bound list holds u1, while followUser gets a separate object with the same id; the
        // bound entry is the one marked as followed.
        view.users.add(u1);
        ToggleButton button = new ToggleButton(app);

        presenter.followUser(user("u1"), button);
        Wait.until(() -> !view.toasts.isEmpty());
        assertEquals(List.of("umeng_comm_follow_user_success"), view.toasts);
        assertTrue(button.isChecked());
        assertTrue(u1.extraData.getBoolean("is_focused"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DatabaseAPI.DB_NAME).getPath(), null, 0);
        // The row for u1 stores the logged-in account's id as the follower.
        try (Cursor c = db.rawQuery("SELECT uid FROM followed_users WHERE user_id = 'u1'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(me.id, c.getString(0));
        }
        // Rows are cleared so the count below can only come from the already-followed answer.
        db.delete("followed_users", null, null);

        int toasts = ShadowToast.shownToastCount();
        presenter.followUser(user("u1"), button); // 10007: shown and kept as followed
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(ResFinder.getString("umeng_comm_user_has_focused"), ShadowToast.getTextOfLatestToast());
        assertTrue(button.isChecked());
        // The already-followed answer stores u1 again, giving exactly one row.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "followed_users", "user_id = 'u1'"));
        db.close();

        // A user missing from the bound list still adds a second toast name.
        presenter.followUser(user("u2"), button); // not in the bound list
        Wait.until(() -> view.toasts.size() == 2);
    }

    static CommUser user(String id) {
        CommUser u = new CommUser();
        u.id = id;
        return u;
    }
}
