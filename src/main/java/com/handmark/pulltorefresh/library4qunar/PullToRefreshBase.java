/*
 * A vertical LinearLayout stacks a header indicator, the subclass-made scrollable view and a
 * footer indicator. onInterceptTouchEvent treats a vertical move past the touch slop as a pull
 * when the mode permits that direction and the subclass reports the view ready; onTouchEvent then
 * sizes the active indicator from the finger's travel. State changes only in setState, which
 * updates that indicator's label and height and calls the listeners. Touches are not claimed while
 * REFRESHING, which lasts until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library4qunar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrollable view between a header and a footer indicator. Pulling down when the view
 * shows its start, or up when it shows its end, far enough and releasing starts a refresh that
 * lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * RESET hides both indicators; a drag sits in PULL_TO_REFRESH below refreshHeight and in
	 * RELEASE_TO_REFRESH at or past it; REFRESHING lasts until onRefreshComplete.
	 */
	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/**
	 * Called once for each armed drag that is released: the down method for a header pull, the up
	 * method for a footer pull.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	// The pull moves the indicator by half the finger's way.
	private static final float FRICTION = 2f;

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final int touchSlop;
	/**
	 * 60 dp, e.g. 120 px at density 2.0: the pull distance that arms a refresh and the height held
	 * while refreshing.
	 */
	private final int refreshHeight;

	private Mode mode = Mode.PULL_FROM_START;
	/**
	 * Outlives the drag, so the later REFRESHING and RESET steps label the same indicator and call
	 * the matching listener method.
	 */
	private Mode currentDirection = Mode.PULL_FROM_START;
	private State state = State.RESET;
	/**
	 * Y of the ACTION_DOWN; pull distances are measured from it, not from where the slop was
	 * crossed.
	 */
	private float initialMotionY;
	private boolean isBeingDragged;
	private OnRefreshListener2<T> onRefreshListener;
	private OnPullEventListener<T> onPullEventListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		headerLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新…");
		footerLayout = new LoadingLayout(context, "上拉加载更多", "松开加载", "正在加载…");
		// Called during this constructor, before a subclass's own field initialisers run, so
		// implementations cannot depend on them.
		refreshableView = createRefreshableView(context, attrs);
		// Indicators start at height 0 and change only through setIndicatorHeight; weight 1 lets
		// the wrapped view take the rest.
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.onRefreshListener = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		this.onPullEventListener = listener;
	}

	/**
	 * Ends a refresh and hides the indicator.
	 */
	public void onRefreshComplete() {
		// Also zeroes both indicators; if the state is already RESET, setState returns at once and
		// nothing else happens.
		setState(State.RESET);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || state == State.REFRESHING) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			initialMotionY = ev.getY();
			isBeingDragged = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !isBeingDragged) {
			float dy = ev.getY() - initialMotionY;
			// Down moves give positive dy; e.g. with touchSlop 16, a 20 px move down starts a
			// header pull only if the mode allows it and the view is at its start.
			if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
				currentDirection = Mode.PULL_FROM_START;
				isBeingDragged = true;
			} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
				currentDirection = Mode.PULL_FROM_END;
				isBeingDragged = true;
			}
		}
		// True takes the rest of the gesture from the child and routes it to onTouchEvent.
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches no child took start here, so the pull is looked for here as well.
		if (!isBeingDragged) {
			// && binds tighter than ||, so the mode and state checks apply only to ACTION_DOWN;
			// claiming that DOWN brings the later moves here when no child took the touch.
			return onInterceptTouchEvent(ev) || ev.getAction() == MotionEvent.ACTION_DOWN
					&& mode != Mode.DISABLED && state != State.REFRESHING;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// The sign makes either direction positive: a 300 px footer pull gives -1 * -300 /
				// 2 = 150; moving back past the start point clamps to 0.
				int distance = (int) Math.max(0, (currentDirection == Mode.PULL_FROM_START ? 1 : -1)
						* (ev.getY() - initialMotionY) / FRICTION);
				setIndicatorHeight(currentIndicator(), distance);
				setState(distance >= refreshHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isBeingDragged = false;
				// A cancel counts as a release, so an armed drag still starts the refresh.
				setState(state == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
				break;
		}
		return true;
	}

	private void setState(State newState) {
		// Repeated moves in one state stop here, so listeners hear only real changes.
		if (state == newState) {
			return;
		}
		state = newState;
		currentIndicator().onStateChanged(newState);
		if (newState == State.RESET) {
			setIndicatorHeight(headerLayout, 0);
			setIndicatorHeight(footerLayout, 0);
		} else if (newState == State.REFRESHING) {
			setIndicatorHeight(currentIndicator(), refreshHeight);
		}
		if (onPullEventListener != null) {
			onPullEventListener.onPullEvent(this, newState, currentDirection);
		}
		// Runs inside the setState that entered REFRESHING, after the pull-event listener; calling
		// onRefreshComplete from it resets at once.
		if (newState == State.REFRESHING && onRefreshListener != null) {
			if (currentDirection == Mode.PULL_FROM_START) {
				onRefreshListener.onPullDownToRefresh(this);
			} else {
				onRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private LoadingLayout currentIndicator() {
		return currentDirection == Mode.PULL_FROM_START ? headerLayout : footerLayout;
	}

	private static void setIndicatorHeight(View indicator, int height) {
		indicator.getLayoutParams().height = height;
		indicator.requestLayout();
	}

	/**
	 * The header or footer: a label telling what releasing does now.
	 */
	static class LoadingLayout extends TextView implements ILoadingLayout {
		private CharSequence pullLabel;
		private CharSequence releaseLabel;
		private CharSequence refreshingLabel;
		private CharSequence lastUpdatedLabel;

		LoadingLayout(Context context, String pullLabel, String releaseLabel, String refreshingLabel) {
			super(context);
			setGravity(Gravity.CENTER);
			setPullLabel(pullLabel);
			setReleaseLabel(releaseLabel);
			setRefreshingLabel(refreshingLabel);
		}

		void onStateChanged(State state) {
			CharSequence label = state == State.RELEASE_TO_REFRESH ? releaseLabel
					: state == State.REFRESHING ? refreshingLabel : pullLabel;
			setText(lastUpdatedLabel == null ? label : label + "\n" + lastUpdatedLabel);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			setTypeface(tf);
		}
	}
}
