package com.lenovo.lsf.pay.ui.widget;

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
import android.widget.TextView;

import com.lenovo.lsf.pay.ui2.ResourceUtil;

/**
 * ListView that supports pull down to refresh & load more functions with RefreshTime / LoadMore UI. 
 * Also can add HeaderView to ListView.
 *
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	
	/**
	 * -1 means no touch is being tracked yet.
	 */
	private float lastY = -1; // save event y
	private Scroller scroller; // used for scroll back
	private OnScrollListener scrollListener; // user's scroll listener
	
	// the interface to trigger refresh and load more.
	private IXListViewListener xListener;
	
	// -- header view
	private XListViewHeader headerView;
	// header view content, use it to calculate the Header's height. And hide it when disable pull refresh.
	RelativeLayout headerContent;
	private TextView headerTime;
	/**
	 * Stays 0 until HeaderLayoutListener measures it, so until then any visible header counts as
	 * past the threshold.
	 */
	int headerHeight;
	private boolean pullRefreshEnabled = true; // 启用拖拽刷新
	private boolean refreshing = false; // is refreashing.
	
	// -- footer view
	private XListViewFooter footerView;
	private boolean loadMoreEnabled;// 启用加载更多
	private boolean loadingMore = false;// 正在加载更多
	private boolean footerAdded = false;
	
	/**
	 * Taken from onScroll, so it counts the header and footer views too.
	 */
	private int totalItemCount;// 总共的记录数

	// for scroller, scroll back from header (0) or footer (1).
	private int scrollMode;
	private Context context;
	
	public XListView(Context context) {
		super(context);
		this.context = context;
		initWithContext(context);
	}
	
	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		this.context = context;
		scroller = new Scroller(context, new DecelerateInterpolator());
		// XListView need the scroll event, and it will dispatch the event to user's listener (as a proxy).
		super.setOnScrollListener(this);
		// init header view
		headerView = new XListViewHeader(context);
		headerContent = (RelativeLayout) headerView.findViewById(ResourceUtil.getIdId(this.context,"xlistview_header_content"));
		headerTime = (TextView)headerView.findViewById(ResourceUtil.getIdId(this.context,"xlistview_header_time"));
		addHeaderView(headerView);
		// init footer view
		footerView = new XListViewFooter(context);
		
		// init header height
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// make sure XListViewFooter is the last footer view, and only add once.
		if (!footerAdded) {
			footerAdded = true;
			// Adding the footer before super.setAdapter lets the adapter be wrapped with it.
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * enable or disable pull refresh feature.
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) { // disable, hide the content
			// INVISIBLE, not GONE, so headerContent keeps the height that headerHeight is measured
			// from.
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * enable or disable pull up load more feature.
	 */
	public void setPullLoadEnable(boolean enable) {
		loadMoreEnabled = enable;
		if (!loadMoreEnabled) {
			footerView.hideContent();
			footerView.setOnClickListener(null);
		} else {
			// Enabling clears any load in progress and puts the footer back to normal.
			loadingMore = false;
			footerView.showContent();
			footerView.setState(0); // normal
			footerView.setOnClickListener(new LoadMoreClickListener(this));
		}
	}

	/**
	 * stop refresh, reset header view.
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is in progress.
		if (refreshing == true) {
			refreshing = false;
			resetHeader();
		}
	}

	/**
	 * stop load more, reset footer view.
	 */
	public void stopLoadMore() {
		if (loadingMore == true) {
			loadingMore = false;
			footerView.setState(0); // normal
		}
	}

	/**
	 * set last refresh time
	 */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}
	
	private void notifyScrollListener() {
		// Only an XListViewScrollListener receives onListScroll; plain listeners get only the
		// forwarded scroll events.
		if (scrollListener instanceof XListViewScrollListener) {
			((XListViewScrollListener) scrollListener).onListScroll(this);
		}
	}
	
	private void updateHeader(float delta) {
		headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
		if (pullRefreshEnabled && !refreshing) {
			// 未处于刷新状态，更新箭头
			if (headerView.getVisibleHeight() > headerHeight) {
				headerView.setState(1); // ready
			} else {
				headerView.setState(0); // normal
			}
		}
		// Keeps the list pinned at the top while the header grows.
		setSelection(0);
	}	

	private void resetHeader() {
		int height = headerView.getVisibleHeight();
		if (height == 0) { return; } // not visible.
		// While refreshing, a header at or below its full height is left as it is.
		if (refreshing && height <= headerHeight) { return; }
		int finalHeight = 0; // default: scroll back to dismiss header.
		if (refreshing && height > headerHeight) {
			finalHeight = headerHeight;
		}
		scrollMode = 0;
		// E.g. height 300, headerHeight 120, refreshing: scrolls by -180 over 400 ms back to 120.
		scroller.startScroll(0, height, 0, finalHeight - height, 400);
		invalidate(); // trigger computeScroll
	}

	private void updateFooter(float delta) {
		int height = (int) delta + footerView.getBottomMargin();
		if (loadMoreEnabled && !loadingMore) {
			// A pull of more than 50 px of bottom margin is enough to trigger a load.
			if (height > 50) { // height enough to invoke load more.
				footerView.setState(1); // ready
			} else {
				footerView.setState(0); // normal
			}
		}
		// Negative heights are ignored by the footer, so the margin never drops below 0.
		footerView.setBottomMargin(height);
	}
	
	private void resetFooter() {
		int height = footerView.getBottomMargin();
		if (height > 0) {
			scrollMode = 1;
			// Animates the margin back to 0 over 400 ms; computeScroll applies each step.
			scroller.startScroll(0, height, 0, -height, 400);
			invalidate();
		}
	}
	
	/**
	 * Used both on release past the threshold and by LoadMoreClickListener.
	 */
	final void startLoadMore() {
		loadingMore = true;
		footerView.setState(2); // loading
		if (xListener != null) {
			xListener.onLoadMore();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds lastY if ACTION_DOWN was not seen.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// The header branch is checked first, so when the list is at the top the footer is
				// not pulled.
				if (getFirstVisiblePosition() == 0 
						&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
					// the first item is showing, header has shown or pull down.
					updateHeader(deltaY / 1.8f);
					notifyScrollListener();
				} else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView
						.getBottomMargin() > 0 || deltaY < 0)) {
					// last item, already pulled up or want to pull up.
					updateFooter(-deltaY / 1.8f);
				}
				break;
			default:
				// Up, cancel and any other action end the drag.
				lastY = -1; // reset
				if (getFirstVisiblePosition() == 0) {
					// A refresh starts only when the header was pulled past its full height;
					// resetHeader then settles it at headerHeight.
					if (pullRefreshEnabled && headerView.getVisibleHeight() > headerHeight) {
						refreshing = true;
						headerView.setState(2); // refreshing
						if (xListener != null) { xListener.onRefresh(); }
					} 
					resetHeader();
				} else if(getLastVisiblePosition() == totalItemCount - 1) {
					if (loadMoreEnabled && footerView.getBottomMargin() > 50) {
						startLoadMore();
					}
					resetFooter();
				}
				break;
		}
		// Always passed to super so normal list scrolling still happens.
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// scrollMode picks which view the running animation drives.
			if (scrollMode==0) {
				headerView.setVisibleHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			// Keeps redrawing until the scroller finishes.
			postInvalidate();
			notifyScrollListener();
		}
		super.computeScroll();
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Stores the caller's listener without replacing this view's own; onScroll and
		// onScrollStateChanged forward to it.
		scrollListener = listener;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener!=null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Cached before forwarding, for the footer check in onTouchEvent.
		this.totalItemCount = totalItemCount;
		if (scrollListener!=null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		xListener = l;
	}

	/**
	 * implements this interface to get refresh/load more event.
	 */
	public interface IXListViewListener {
		public void onRefresh();
		public void onLoadMore();
	}

}
