/*
 * Presenter of a refreshable list whose data is of type T: loadDataFromServer fills it,
 * loadNextPage and onLoadMore extend it when the list reaches its end.
 */
package com.umeng.comm.ui.presenter;

public abstract class BaseListPresenter<T> extends BasePresenter {

    public abstract void loadDataFromServer();

    public void loadNextPage() {
    }

    public void onLoadMore() {
    }
}
