/*
 * A ListView that listens to its own scrolling and calls the load-more listener once the last row
 * is visible during a scroll. It then stays silent until onLoadMoreComplete clears the flag.
 */
package com.renmevex.caishen.maitreya.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滑到底部时加载更多的 ListView：每次到底只请求一次，直到 onLoadMoreComplete
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mIsLoadingMore = false;
	private int mScrollState = SCROLL_STATE_IDLE;

	public LoadMoreListView(Context context) {
		super(context);
		// The list registers itself as its own scroll listener; load-more detection stops if
		// another scroll listener replaces it.
		super.setOnScrollListener(this);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		checkLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		checkLoadMore();
	}

	// 只在用户滑动时，且最后一项已露出时请求
	private void checkLoadMore() {
		// getCount() > 0 stops an empty list from firing, where the last visible position would
		// otherwise meet count - 1 = -1. With 20 rows, a last visible position of 19 triggers
		// once. The flag then stays set until onLoadMoreComplete, which callers must call even
		// when loading fails.
		if (mOnLoadMoreListener != null && !mIsLoadingMore && mScrollState != SCROLL_STATE_IDLE
				&& getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
			mIsLoadingMore = true;
			mOnLoadMoreListener.onLoadMore();
		}
	}
}
