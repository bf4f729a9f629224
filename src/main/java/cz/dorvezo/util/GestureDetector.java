/*
 * Tells single, double and long clicks apart on a view or list item, reports each one to a
 * GestureListener and logs it with the source tag. A first tap remembers the view and schedules
 * run() after DOUBLE_TAP_TIMEOUT. A second tap on the same view before then is a double click,
 * while the timeout firing on its own is a single click.
 */
package cz.dorvezo.util;

import android.view.View;
import android.widget.AdapterView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;

/**
 * Detects double click and long click on the views
 */
public class GestureDetector implements AdapterView.OnItemClickListener, Runnable, View.OnClickListener, View.OnLongClickListener {

    private static final int DOUBLE_TAP_TIMEOUT = 250;
    private static final Log LOG = new Log(GestureDetector.class);

    private View mTappedView;
    private int mTappedTimes = -1;
    private GestureListener mGestureListener;
    private String mSource;

    public GestureDetector(String source, GestureListener listener){
        mGestureListener = listener;
        mSource = source;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onClick(view);
    }

    /**
     * Cancels any pending single-click callback and forgets the tapped view, so a click still
     * waiting for the timeout is dropped.
     */
    private void reset(){
        AndroidUtil.handler.removeCallbacks(this);
        mTappedView = null;
        mTappedTimes = 0;
    }

    @Override
    public void run() {
        if (mTappedView != null){
            logGesture("single click");
            mGestureListener.onClick(mTappedView);
        }
        reset();
    }

    @Override
    public boolean onLongClick(View v) {
        reset();
        logGesture("long click");
        return mGestureListener.onLongClick(v);
    }

    @Override
    public void onClick(View v) {
        // The same view tapped again within 250 ms raises the count from 1 to 2 and fires a double
        // click. A different view falls through and starts a new sequence.
        if (mTappedView != null && mTappedView == v && ++mTappedTimes == 2){
            reset();
            logGesture("double click");
            mGestureListener.onDoubleClick(v);
            return;
        }
        reset();
        mTappedView = v;
        mTappedTimes = 1;
        AndroidUtil.handler.postDelayed(this, DOUBLE_TAP_TIMEOUT);
    }

    private void logGesture(String gesture) {
        LOG.debug("Detected %s in %s", gesture, mSource);
    }

    public void setToView(View view){
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    public interface GestureListener{
        void onClick(View view);
        void onDoubleClick(View view);
        boolean onLongClick(View view);
    }

}
