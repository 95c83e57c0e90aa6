/*
 * onTouchEvent turns downward drags with the first row shown into header height, and a release
 * beyond refreshHeight switches to refreshing and calls onRefresh; reaching the last row when
 * scrolling stops, or tapping the footer, calls onLoadMore. Neither start runs while the other is
 * active. Both states end through stopRefresh and stopLoadMore, the adapter's data observer, or
 * the resetRunnable timeout posted at each start.
 */
package net.telvonix.gdswny.ui.view.xlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.gdswny.R;

/**
 * A ListView whose list can be pulled down to refresh and that offers a "load more" footer.
 * Exactly one header view (the pull indicator, zero high at rest) always comes first, so callers
 * take position - 1 as the row. The footer is there only while loading more is enabled. The
 * indicators reset when the caller stops them, enables or disables loading, or the data changes.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** An indicator left running by a caller that never stops it is reset after this. */
    private static final long RESET_AFTER_MS = 20000;

    private final TextView header;
    private final TextView footer;
    /**
     * 56dp in pixels, e.g. 168 at density 3: the footer's height and the pull distance that arms a
     * refresh.
     */
    private final int refreshHeight;
    private IXListViewListener listener;
    private boolean refreshEnabled = true;
    private boolean loadEnabled;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 between gestures, so a move without a seen ACTION_DOWN adds nothing.
     */
    private float lastY = -1;
    private ListAdapter observed;

    /**
     * Any adapter data change, e.g. a new page of rows, clears both indicators.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }
    };

    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        header = indicator(new TextView(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // ListView measures a zero-high row unbounded: hold the indicator to its set height.
                super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(getLayoutParams().height, MeasureSpec.EXACTLY));
            }
        }, R.string.xlist_pull);
        header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Bottom gravity plus padding of a third of refreshHeight keeps the text near the lower
        // edge as the header grows.
        header.setPadding(0, 0, 0, refreshHeight / 3);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        footer = indicator(new TextView(context), R.string.xlist_more);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setOnScrollListener(this);
    }

    private static TextView indicator(TextView view, int text) {
        view.setText(text);
        view.setTextColor(view.getResources().getColor(R.color.black3));
        return view;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moves the observer from the old adapter to the new one, so a replaced adapter's changes
        // no longer reset this list; null only detaches.
        if (observed != null) observed.unregisterDataSetObserver(dataObserver);
        observed = adapter;
        if (adapter != null) adapter.registerDataSetObserver(dataObserver);
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        if (!enable) stopRefresh();
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        // The count check keeps a second enable from adding the footer twice.
        if (enable && getFooterViewsCount() == 0) {
            addFooterView(footer, null, false);
        } else if (!enable) {
            removeFooterView(footer);
        }
        reset();
    }

    public void stopRefresh() {
        refreshing = false;
        header.setText(R.string.xlist_pull);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(R.string.xlist_more);
    }

    private void reset() {
        // A pending timeout is cancelled so it cannot later cut short a newly started refresh or
        // load.
        removeCallbacks(resetRunnable);
        stopRefresh();
        stopLoadMore();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // Negative results of a shrinking drag are clamped, e.g. height 10 and dy -30 give -5,
        // stored as 0.
        params.height = Math.max(0, height);
        header.setLayoutParams(params);
    }

    private void startLoadMore() {
        // Repeated scroll stops or footer taps during a load, or any while refreshing, are
        // ignored.
        if (!loadEnabled || loading || refreshing) return;
        loading = true;
        footer.setText(R.string.xlist_loading);
        postDelayed(resetRunnable, RESET_AFTER_MS);
        if (listener != null) listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the previous event, not from ACTION_DOWN, so the header
                // grows step by step.
                float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = header.getLayoutParams().height;
                // An opened header keeps following the finger, even upward, but only a downward
                // move at the first row starts it.
                if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // Pulled down at the top: the header grows by half the finger's way.
                    setHeaderHeight(height + (int) (dy / 2));
                    // The text uses the height from before this move, so it lags one event: with
                    // refreshHeight 168, growing from 160 to 180 still shows the pull text.
                    header.setText(height > refreshHeight ? R.string.xlist_release : R.string.xlist_pull);
                    // Pinning row 0 and returning true stop the list from scrolling while the
                    // header absorbs the drag.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // A release beyond refreshHeight, e.g. 200 over 168, snaps the header to
                // refreshHeight and starts a refresh; a shorter one collapses it to 0, and during
                // a refresh it stays open.
                if (refreshEnabled && !refreshing && header.getLayoutParams().height > refreshHeight) {
                    refreshing = true;
                    header.setText(R.string.xlist_refreshing);
                    setHeaderHeight(refreshHeight);
                    postDelayed(resetRunnable, RESET_AFTER_MS);
                    if (listener != null) listener.onRefresh();
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and an attached footer, so this fires when the last view is
        // at least partly shown as scrolling stops; startLoadMore drops it unless loading is
        // enabled.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) startLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
