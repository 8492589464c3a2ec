/*
 * A refreshable user list driven by the user presenters; its bound data source is the list the
 * adapter shows.
 */
package com.umeng.comm.ui.mvpview;

import com.umeng.comm.core.beans.CommUser;

import java.util.List;

public interface UserListView {

    void onRefreshStart();

    void onRefreshEnd();

    List<CommUser> getBindDataSource();

    void notifyDataSetChanged();

    void showEmptyView();

    void hideEmptyView();

    /**
     * Shows the string resource of the given name as a toast.
     */
    void showToast(String resName);
}
