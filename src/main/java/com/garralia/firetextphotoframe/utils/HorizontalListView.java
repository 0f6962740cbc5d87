/*
 * Lays out every view the adapter gives, side by side from the left, each as tall as this view.
 * Touch handling both scrolls the row and detects taps. DOWN records the start x; MOVE scrolls by
 * the finger's change since the last event, kept between 0 and the content's overflow; UP within
 * touch slop of the start counts as a tap. A tap is matched to a child in content coordinates and
 * reported through performItemClick with that child's position and adapter id.
 */
package com.garralia.firetextphotoframe.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views that a drag scrolls sideways; a tap reports the tapped position to
 * the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private float downX, lastX;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Every item view is created once, here, with no recycling. Changing the adapter's data
        // afterwards does not update the row unless setAdapter is called again.
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            addViewInLayout(adapter.getView(i, null, this), i,
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children get the row's height exactly and an unspecified width, so each item takes its
        // own content width.
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.UNSPECIFIED, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children are laid out in content coordinates starting at 0. Scrolling only changes
        // scrollX, and the item positions stay fixed.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = x;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The right edge of the last child is the content width; with no children it is 0.
            int end = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
            // For example, a content width of 1200 in a row 400 wide allows scrolling up to 800;
            // content narrower than the row allows none.
            int maxScroll = Math.max(0, end - getWidth());
            // A finger moving 30 px left gives lastX - x = 30 and so scrolls 30 further right. The
            // result is clamped to the range 0 to maxScroll.
            scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) (lastX - x))), 0);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(x - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The tap's x is shifted by scrollX into content coordinates before it is compared
                // with the child bounds.
                if (x + getScrollX() >= child.getLeft() && x + getScrollX() < child.getRight()) {
                    performItemClick(child, i, adapter.getItemId(i));
                }
            }
        }
        // This is set on every event, so a MOVE's delta is measured from the previous event rather
        // than from the DOWN.
        lastX = x;
        // The row consumes every touch, so it receives the whole gesture.
        return true;
    }
}
