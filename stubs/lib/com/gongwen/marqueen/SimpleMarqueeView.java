// Stand-in for MarqueeView's SimpleMarqueeView: a small working replacement written from this app's calls.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SimpleMarqueeView<E extends CharSequence> extends MarqueeView<TextView, E> {
    public SimpleMarqueeView(Context context) {
        super(context);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
