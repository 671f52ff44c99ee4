// Stand-in for SmartRefreshLayout 1.0's SmartRefreshLayout: a small working replacement written from this app's calls.
// Pull-to-refresh only: a vertical pull on content that cannot scroll up moves it down (half the finger distance);
// a release past 70dp refreshes and holds it there until finishRefresh(). It draws no header and no load-more footer.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private final int threshold;   // offset (px) past which a release refreshes
    private final int maxOffset;
    private final int touchSlop;

    private OnRefreshListener refreshListener;
    private OnMultiPurposeListener multiPurposeListener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean dragging;
    private float downX, downY, dragStartY;
    private int offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The release threshold is 70dp, and it also serves as headerHeight in the listener
        // callbacks, while the library's default header is 100dp tall.
        threshold = (int) (70 * context.getResources().getDisplayMetrics().density + 0.5f);
        maxOffset = threshold * 3;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;   // kept only: there is no footer
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    /** Calls onRefresh at once (no header animation); finishRefresh() ends it. */
    @Override
    public void autoRefresh() {
        if (refreshing) return;
        refreshing = true;
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    /** Returns the content to its place, reporting onHeaderReleasing down to offset 0. */
    @Override
    public void finishRefresh() {
        boolean wasRefreshing = refreshing;
        refreshing = false;
        if ((wasRefreshing || offset != 0) && !dragging) animateTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:   // no child took it: keep the gesture
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) startDragIfPulled(ev);
                if (dragging) {
                    float pulled = (ev.getY() - dragStartY) * DRAG_RATE;
                    moveTo((int) Math.max(0, Math.min(maxOffset, pulled)), false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (dragging || refreshing || dy <= touchSlop || dy <= Math.abs(dx) || canScrollUp(this, ev.getX(), ev.getY())) {
            return;
        }
        if (animator != null) animator.cancel();
        dragging = true;
        dragStartY = ev.getY() - offset / DRAG_RATE;   // go on from where the content is
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    /** Whether the view under (x, y) (in view's own coordinates), or one of its ancestors up to view, can scroll up. */
    private static boolean canScrollUp(View view, float x, float y) {
        if (view.canScrollVertically(-1)) return true;
        if (!(view instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) view;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) continue;
            float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight() && canScrollUp(child, cx, cy)) {
                return true;
            }
        }
        return false;
    }

    private void release() {
        if (offset >= threshold) {
            refreshing = true;
            animateTo(threshold);
            if (refreshListener != null) refreshListener.onRefresh(this);
        } else {
            animateTo(0);
        }
    }

    private void animateTo(int target) {
        if (animator != null) animator.cancel();
        if (offset == target) {
            moveTo(target, true);
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue(), true);
            }
        });
        animator.start();
    }

    private void moveTo(int newOffset, boolean releasing) {
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(newOffset);
        if (multiPurposeListener == null) return;
        float percent = newOffset / (float) threshold;
        if (releasing) {
            multiPurposeListener.onHeaderReleasing(null, percent, newOffset, threshold, maxOffset - threshold);
        } else {
            multiPurposeListener.onHeaderPulling(null, percent, newOffset, threshold, maxOffset - threshold);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();   // no callbacks once the screen is gone
        offset = refreshing ? threshold : 0;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(offset);
        super.onDetachedFromWindow();
    }
}
