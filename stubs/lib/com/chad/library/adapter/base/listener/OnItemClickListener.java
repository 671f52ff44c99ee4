// Stand-in for BaseRecyclerViewAdapterHelper's listener.OnItemClickListener: a small working replacement written from this app's calls.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** Added with RecyclerView.addOnItemTouchListener: a single tap on an item calls onSimpleItemClick. */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector detector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * This stub never calls it; in the library, a tap on a child view that the holder registered
     * for clicks calls it.
     */
    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (detector == null || recyclerView != rv) {
            recyclerView = rv;
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    View child = recyclerView.findChildViewUnder(ev.getX(), ev.getY());
                    if (child == null) return false;
                    int position = recyclerView.getChildAdapterPosition(child);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (position != RecyclerView.NO_POSITION && adapter instanceof BaseQuickAdapter) {
                        onSimpleItemClick((BaseQuickAdapter) adapter, child, position);
                    }
                    return false;
                }
            });
        }
        detector.onTouchEvent(e);
        return false;   // the items still get their touches
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
