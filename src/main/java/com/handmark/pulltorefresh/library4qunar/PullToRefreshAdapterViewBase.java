/*
 * Answers PullToRefreshBase's two readiness checks from the wrapped AbsListView's item count,
 * visible positions and child edges; setAdapter and setOnScrollListener forward to that view.
 */
package com.handmark.pulltorefresh.library4qunar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a list or grid: ready to pull from the start when the first item shows
 * whole, from the end when the last one does.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = getRefreshableView();
		// An empty view counts as ready in both directions.
		if (view.getCount() == 0) {
			return true;
		}
		View first = view.getChildAt(0);
		// getChildAt counts visible children, so child 0 is the first visible item; its top must
		// not sit above the top padding.
		return view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = getRefreshableView();
		int lastIndex = view.getCount() - 1;
		if (lastIndex < 0) {
			return true;
		}
		// Child indexes start at the first visible item: e.g. with 10 items and item 6 first
		// visible, item 9 is child 3.
		View last = view.getChildAt(lastIndex - view.getFirstVisiblePosition());
		return view.getLastVisiblePosition() == lastIndex && last != null
				&& last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
