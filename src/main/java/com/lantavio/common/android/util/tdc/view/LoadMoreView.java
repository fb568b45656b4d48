/*
 * Footer view that also serves as its list's scroll listener. onScroll records whether the last
 * item is visible, and coming to rest there or a tap calls more(), which asks the listener only
 * when moreAble is set and nothing is loading. loading() and end() switch that flag and the label.
 */
package com.lantavio.common.android.util.tdc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.itsm.R;

/**
 * 列表底部的加载更多: asks its listener for more when the list comes to rest at its end, or when
 * it is tapped, while more can be loaded and nothing is loading.
 */
public class LoadMoreView extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnMoreListener {
		/**
		 * more() ignores the returned boolean.
		 */
		boolean onMore(AbsListView view);
	}

	private OnMoreListener onMoreListener;
	private boolean moreAble;
	private boolean loading;
	private boolean atEnd;
	/**
	 * Taken from the latest scroll callback and handed to onMore; it is null until a scroll
	 * callback arrives, so an early tap passes null.
	 */
	private AbsListView listView;

	public LoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				more();
			}
		});
	}

	public void setOnMoreListener(OnMoreListener onMoreListener) {
		this.onMoreListener = onMoreListener;
	}

	public void setMoreAble(boolean moreAble) {
		this.moreAble = moreAble;
		showState();
	}

	public boolean getMoreAble() {
		return moreAble;
	}

	public boolean isloading() {
		return loading;
	}

	public void loading() {
		loading = true;
		showState();
	}

	public void end() {
		loading = false;
		showState();
	}

	private void showState() {
		// Needs the loadmore_progress and loadmore children, so setMoreAble, loading and end must
		// run after inflation.
		findViewById(R.id.loadmore_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.loadmore)).setText(loading ? "加载中..." : moreAble ? "更多" : "数据已全部加载完");
	}

	private void more() {
		if (onMoreListener != null && moreAble && !loading) {
			onMoreListener.onMore(listView);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listView = view;
		if (scrollState == SCROLL_STATE_IDLE && atEnd) {
			more();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView = view;
		// True when the visible range reaches the last item: a first visible item of 10 with 5
		// visible and 15 in total gives 15 >= 15. An empty list never counts as at the end.
		atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
