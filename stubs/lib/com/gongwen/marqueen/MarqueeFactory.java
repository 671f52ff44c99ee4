// Stand-in for MarqueeView's MarqueeFactory: a small working replacement written from this app's calls.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Makes one view per data item for a MarqueeView. */
public abstract class MarqueeFactory<T extends View, E> {
    protected final Context mContext;
    protected List<E> dataList = new ArrayList<>();
    protected final List<T> mViews = new ArrayList<>();

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    protected abstract T generateMarqueeItemView(E data);

    public void setData(List<E> data) {
        dataList = data == null ? new ArrayList<E>() : data;
        mViews.clear();
        for (E item : dataList) mViews.add(generateMarqueeItemView(item));
    }

    public List<T> getMarqueeViews() {
        return mViews;
    }
}
