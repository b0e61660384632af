/*
 * A ListView with a pull-down header and a pull-up footer. While a drag moves at the top or
 * bottom, onTouchEvent grows the header or footer by the drag distance divided by 1.8. On release
 * past its threshold it enters a loading state and calls onLoadPrevPage or onLoadNextPage, and
 * then a Scroller animates the height back to the threshold or to zero. computeScroll applies each
 * animation step to the view that scrollTarget names. Callers end a load with stopLoadPrevPage or
 * stopLoadNextPage.
 */
package com.dalrira.ar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.dalrira.ar.lib.utils.ArUtils;
import com.dalrira.ar.lib.utils.ResourceReflector;

public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * A value of -1 means no drag position is known yet.
	 */
	private float lastY = -1;
	/**
	 * The adapter count from the last onScroll, headers and footers included; it is used to test
	 * whether the last row is visible.
	 */
	private int totalItemCount;
	private Scroller scroller;
	/**
	 * 0 means the running animation drives the header, 1 means it drives the footer.
	 */
	private int scrollTarget;
	private OnScrollListener scrollListener;
	private IXListViewListener listener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private boolean loadingPrev = false;
	private boolean loadingNext;
	/**
	 * The footer is added only once, on the first setAdapter call.
	 */
	private boolean footerAdded = false;
	/**
	 * Header height the drag must pass to trigger a refresh; this class only reads it.
	 */
	int pullRefreshHeight;
	private int pullLoadHeight;

	private XListViewHeader headerView;
	RelativeLayout headerContent;
	private XListViewFooter footerView;
	private RelativeLayout footerContent;

	private Context mContext;
	private ResourceReflector resourceReflector;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		if (resourceReflector == null)
			resourceReflector = ResourceReflector.getInstance(mContext);

		scroller = new Scroller(mContext, new DecelerateInterpolator());
		// Calls super directly because this class's setOnScrollListener only stores the client's
		// listener, which onScroll then receives through forwarding.
		super.setOnScrollListener(this);
		headerView = new XListViewHeader(mContext);
		headerContent = (RelativeLayout) headerView.findViewById(resourceReflector.getViewID("ar_xlistview_header_content"));
		addHeaderView(headerView);
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new XListViewLayoutListener(this));
		footerView = new XListViewFooter(mContext);
		footerContent = (RelativeLayout) footerView.findViewById(resourceReflector.getViewID("ar_xlistview_footer_content"));
		// Footer threshold of 60 dp converted to pixels.
		pullLoadHeight = ArUtils.dip2px(mContext, 60);
	}

	private void notifyXScrolling() {
		if ((scrollListener instanceof OnXScrollListener)) {
			((OnXScrollListener) scrollListener).onXScrolling(this);
		}
	}

	/**
	 * Does nothing when the header is hidden, or while loading when it is at or below the
	 * threshold. Otherwise it animates to the threshold while loading, or to 0. For example, a
	 * height of 300 with a threshold of 200 while loading scrolls by -100 over 400 ms.
	 */
	private void resetHeaderHeight() {
		int visibleHeight = this.headerView.getVisibleHeight();
		if (visibleHeight == 0) {
			return;
		}

		if ((this.loadingPrev) && (visibleHeight <= this.pullRefreshHeight)) {
			return;
		}

		int finalHeight = 0;

		if ((this.loadingPrev) && (visibleHeight > this.pullRefreshHeight)) {
			finalHeight = this.pullRefreshHeight;
		}

		this.scrollTarget = 0;

		this.scroller.startScroll(0, visibleHeight, 0, finalHeight - visibleHeight, 400);
		invalidate();
	}

	/**
	 * Same rules as resetHeaderHeight, applied to the footer with pullLoadHeight and loadingNext.
	 */
	private void resetFooterHeight() {
		int visibleHeight = this.footerView.getVisibleHeight();
		if (visibleHeight == 0) {
			return;
		}

		if ((this.loadingNext) && (visibleHeight <= this.pullLoadHeight)) {
			return;
		}

		int finalHeight = 0;

		if ((this.loadingNext) && (visibleHeight > this.pullLoadHeight)) {
			finalHeight = this.pullLoadHeight;
		}

		this.scrollTarget = 1;

		this.scroller.startScroll(0, visibleHeight, 0, finalHeight - visibleHeight, 400);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Returns true while an animation runs; posting another invalidate requests the next step.
		if (this.scroller.computeScrollOffset()) {
			if (this.scrollTarget == 0)
				this.headerView.setVisibleHeight(this.scroller.getCurrY());
			else {
				this.footerView.setVisibleHeight(this.scroller.getCurrY());
			}

			postInvalidate();
			notifyXScrolling();
		}

		super.computeScroll();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (this.scrollListener != null)
			this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.scrollListener != null)
			this.scrollListener.onScrollStateChanged(view, scrollState);
	}

	/**
	 * Resets lastY when the gesture ends, so the first event of the next gesture starts a new drag
	 * baseline even if no ACTION_DOWN arrives.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (this.lastY == -1.0F) {
			this.lastY = event.getRawY();
		}
		float deltaY = event.getRawY() - this.lastY;

		switch (event.getAction()) {
		// Runs for every action other than down and move, such as up or cancel: this is the
		// release that may start a load.
		default:

			this.lastY = -1.0F;
			// When all rows fit on screen and the finger moved up, the gesture is left alone and
			// no height is reset.
			if ((deltaY < 0.0F) && (getFirstVisiblePosition() == 0) && (getLastVisiblePosition() == this.totalItemCount - 1)) {
				break;
			}

			if (getFirstVisiblePosition() == 0) {
				if ((this.pullRefreshEnabled) && (this.headerView.getVisibleHeight() > this.pullRefreshHeight)) {
					this.loadingPrev = true;

					this.headerView.setState(XListViewHeader.STATE_REFRESHING);
					if (this.listener != null)
						this.listener.onLoadPrevPage();
				}
				resetHeaderHeight();
			} else {
				if (getLastVisiblePosition() != this.totalItemCount - 1) {
					break;
				}

				if ((this.pullLoadEnabled) && (this.footerView.getVisibleHeight() > this.pullLoadHeight)) {
					this.loadingNext = true;

					this.footerView.setState(XListViewFooter.STATE_LOADING);

					if (this.listener != null)
						this.listener.onLoadNextPage();
				}
				resetFooterHeight();
			}

			break;
		case MotionEvent.ACTION_DOWN:
			this.lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			this.lastY = event.getRawY();
			// The header grows at the top of the list while it is partly shown or the drag is
			// downward. For example, a 90 px move adds 50 px.
			if ((getFirstVisiblePosition() == 0) && ((this.headerView.getVisibleHeight() > 0) || (deltaY > 0.0F))) {
				float headerDelta = deltaY / 1.8F;
				this.headerView.setVisibleHeight((int) headerDelta + this.headerView.getVisibleHeight());

				if ((this.pullRefreshEnabled) && (!this.loadingPrev)) {
					if (this.headerView.getVisibleHeight() > this.pullRefreshHeight)
						this.headerView.setState(XListViewHeader.STATE_READY);
					else {
						this.headerView.setState(XListViewHeader.STATE_NORMAL);
					}
				}

				// Keeps the list pinned to its first row while the header grows.
				setSelection(0);

				notifyXScrolling();
			} else {
				// The footer resizes only when the last row is visible, the footer is showing or
				// the drag is upward, and the list is not also at the top.
				if ((getLastVisiblePosition() != this.totalItemCount - 1) || ((this.footerView.getVisibleHeight() <= 0) && (deltaY >= 0.0F)) || (getFirstVisiblePosition() == 0)) {
					break;
				}
				// Upward drags give a negative deltaY, so the sign is flipped to grow the footer.
				float footerDelta = -deltaY / 1.8F;
				this.footerView.setVisibleHeight((int) footerDelta + this.footerView.getVisibleHeight());

				if ((this.pullLoadEnabled) && (!this.loadingNext))
					if (this.footerView.getVisibleHeight() > this.pullLoadHeight)
						this.footerView.setState(XListViewFooter.STATE_READY);
					else
						this.footerView.setState(XListViewFooter.STATE_NORMAL);
			}
			break;
		}

		// The event still reaches ListView, so ordinary scrolling and clicks keep working.
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!this.footerAdded) {
			this.footerAdded = true;
			addFooterView(this.footerView);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		// Stores the listener only; the superclass keeps this view as its listener and forwards to
		// the stored one.
		this.scrollListener = onScrollListener;
	}

	/**
	 * Hides the footer content with INVISIBLE, so the footer keeps its space.
	 */
	public void setPullLoadEnable(boolean enable) {
		this.pullLoadEnabled = enable;

		if (!this.pullLoadEnabled)
			this.footerContent.setVisibility(View.INVISIBLE);
		else
			this.footerContent.setVisibility(View.VISIBLE);
	}

	public void setPullRefreshEnable(boolean enable) {
		this.pullRefreshEnabled = enable;
		if (!this.pullRefreshEnabled)
			this.headerContent.setVisibility(View.INVISIBLE);
		else
			this.headerContent.setVisibility(View.VISIBLE);
	}

	public void setXListViewListener(IXListViewListener xListViewListener) {
		this.listener = xListViewListener;
	}

	/**
	 * Clearing loadingNext before the reset makes resetFooterHeight animate the footer to 0.
	 */
	public void stopLoadNextPage() {
		if (this.loadingNext) {
			this.loadingNext = false;
			resetFooterHeight();
		}
	}

	/**
	 * Clearing loadingPrev before the reset makes resetHeaderHeight animate the header to 0.
	 */
	public void stopLoadPrevPage() {
		if (this.loadingPrev) {
			loadingPrev = false;
			resetHeaderHeight();
		}
	}

	/**
	 * Called on release past a threshold: onLoadPrevPage for the header, onLoadNextPage for the
	 * footer.
	 */
	public interface IXListViewListener {
		void onLoadPrevPage();

		void onLoadNextPage();
	}

	/**
	 * A scroll listener of this type is also told about every header or footer resize and
	 * animation step.
	 */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		void onXScrolling(View view);
	}
}
