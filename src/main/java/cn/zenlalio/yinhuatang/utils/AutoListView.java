/*
 * Touch events move a four-state machine (NONE, PULL, RELEASE, REFRESHING), and refreshHeader
 * turns that state into the header's top padding and text. Scroll events fire the load listener
 * once the footer row is reached. The owner must call onRefreshComplete after each refresh and
 * onLoadComplete after each load, and call setResultSize with each page's count so that paging
 * stops and the footer shows the right view.
 */
package cn.zenlalio.yinhuatang.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滑到底部加载更多的ListView。头部占第0行，底部在数据之后。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * NONE hides the header, PULL and RELEASE follow the finger, and REFRESHING keeps the header
	 * fully shown until onRefreshComplete.
	 */
	private static final int NONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/**
	 * A page holding fewer than this many results means the last page has arrived.
	 */
	private static final int PAGE_SIZE = 5;

	private View header, footer, refreshing, more, loading, loadFull, noData;
	private TextView tip, lastUpdate;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	/**
	 * headerHeight is the header's natural height, measured once in the constructor; it is both
	 * the hiding offset and the pull distance needed for RELEASE.
	 */
	private int state = NONE, headerHeight;
	/**
	 * -1 means the current gesture is not being followed as a pull.
	 */
	private float startY = -1;
	private boolean isLoading, isLoadFull;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		refreshing = header.findViewById(R.id.refreshing);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		footer = inflater.inflate(R.layout.listview_footer, this, false);
		more = footer.findViewById(R.id.more);
		loading = footer.findViewById(R.id.loading);
		loadFull = footer.findViewById(R.id.loadFull);
		noData = footer.findViewById(R.id.noData);
		// Measuring with unspecified specs gives the header's natural height before any layout
		// pass, which the padding maths needs.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
		// With state NONE this sets the top padding to -headerHeight, so the header starts hidden
		// above the list.
		refreshHeader(0);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		onRefreshListener = l;
	}

	public void setOnLoadListener(OnLoadListener l) {
		onLoadListener = l;
	}

	public void onRefreshComplete() {
		// Records the finish time of the refresh that just ended before the header is hidden
		// again.
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime,
				new SimpleDateFormat("MM-dd HH:mm").format(new Date())));
		state = NONE;
		refreshHeader(0);
	}

	public void onLoadComplete() {
		// Clears the guard set in onScrollStateChanged; until this runs, no further load is fired.
		isLoading = false;
	}

	/** 本页条数：少于一页即已全部加载，列表为空时为暂无数据 */
	public void setResultSize(int resultSize) {
		isLoadFull = resultSize < PAGE_SIZE;
		// Header and footer count as adapter items, so a count equal to just those two means there
		// are no data rows.
		boolean empty = getAdapter() == null || getAdapter().getCount() == getHeaderViewsCount() + getFooterViewsCount();
		noData.setVisibility(empty ? VISIBLE : GONE);
		loadFull.setVisibility(!empty && isLoadFull ? VISIBLE : GONE);
		more.setVisibility(isLoadFull ? GONE : VISIBLE);
		loading.setVisibility(isLoadFull ? GONE : VISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the last position (the footer) visible, no load in
		// progress and more pages expected.
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull && onLoadListener != null
				&& getLastVisiblePosition() == getCount() - 1) {
			// Set before the callback so that a second idle event cannot start a duplicate load.
			isLoading = true;
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is followed only if row 0 is showing and no refresh is running; otherwise
			// startY stays -1 and MOVE is ignored.
			startY = getFirstVisiblePosition() == 0 && state != REFRESHING ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0) {
				// Finger travel is halved as resistance; for example, 300 px down gives space 150,
				// which is RELEASE when headerHeight is 100, with top padding 150 - 100 = 50.
				int space = (int) (ev.getY() - startY) / 2;
				state = space <= 0 ? NONE : space < headerHeight ? PULL : RELEASE;
				refreshHeader(space);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Letting go past the threshold starts the refresh, and the header stays pinned at
			// padding 0 until onRefreshComplete.
			if (state == RELEASE && onRefreshListener != null) {
				state = REFRESHING;
				refreshHeader(0);
				onRefreshListener.onRefresh();
			} else if (state != REFRESHING) {
				state = NONE;
				refreshHeader(0);
			}
			startY = -1;
			break;
		}
		// The event always goes on to ListView, so normal scrolling carries on during a pull.
		return super.onTouchEvent(ev);
	}

	private void refreshHeader(int space) {
		// NONE hides the header fully, REFRESHING shows it at its natural height, and PULL or
		// RELEASE show as much of it as the finger has dragged.
		header.setPadding(0, state == NONE ? -headerHeight : state == REFRESHING ? 0 : space - headerHeight, 0, 0);
		refreshing.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		tip.setText(state == RELEASE ? R.string.pull_to_refresh_release_label
				: state == REFRESHING ? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_pull_label);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
