/*
 * A base adapter whose final getView forwards to getCoverFlowItem, so subclasses supply rows only
 * through that method, with reusableView as the recycled view.
 */
package com.renmevex.caishen.maitreya.costomViews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * FancyCoverFlow 的适配器：子类只需给出每一项的 View
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public final View getView(int position, View reusableView, ViewGroup viewGroup) {
		return getCoverFlowItem(position, reusableView, viewGroup);
	}

	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup viewGroup);
}
