/*
 * Reports the scroll position to its listener on every scroll callback and requests at most one
 * page load per list size. mLoading blocks new requests until finishLoading is called.
 */
package cz.dorvezo.softphone.history;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The call history list: asks for the next page when scrolled near its end.
 */
public class HistoryListView extends ListView implements AbsListView.OnScrollListener {

    public interface HistoryViewListener {
        void loadStreams();

        /**
         * @param reverse the list is scrolled away from its start
         */
        void onHistoryScrolling(boolean reverse);
    }

    private HistoryViewListener mListener;
    private int mPagingCount = 50;
    private boolean mLoading;
    private int mRequestedAtCount = -1;
    private int mFirstVisibleItem;
    private int mVisibleItemCount;

    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own scroll listener; setting another one would stop paging.
        setOnScrollListener(this);
    }

    public void setHistoryViewListener(HistoryViewListener listener) {
        mListener = listener;
    }

    public void setPagingCount(int pagingCount) {
        mPagingCount = pagingCount;
    }

    public void finishLoading() {
        mLoading = false;
    }

    public int getFirstVisibleItem() {
        return mFirstVisibleItem;
    }

    public int getVisibleItemCount() {
        return mVisibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
        if (mListener == null) {
            return;
        }
        mListener.onHistoryScrolling(firstVisibleItem > 0);
        // The request fires when the last visible row is within a fifth of a page of the end: with
        // 50 per page and 100 rows, when first plus visible reaches 90. mRequestedAtCount stops a
        // second request at the same total, so a load that adds no rows ends paging until the
        // count changes.
        if (!mLoading && totalItemCount > 0 && totalItemCount != mRequestedAtCount && firstVisibleItem + visibleItemCount >= totalItemCount - mPagingCount / 5) {
            mLoading = true;
            mRequestedAtCount = totalItemCount;
            mListener.loadStreams();
        }
    }
}
