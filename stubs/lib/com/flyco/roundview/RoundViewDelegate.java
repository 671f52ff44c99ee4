// Stand-in for FlycoRoundView's RoundViewDelegate: a small working replacement written from this app's calls.
package com.flyco.roundview;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Paints its view's background as a rounded rectangle of one solid colour. */
public class RoundViewDelegate {
    private static final float CORNER_RADIUS_DP = 5f;

    private final View view;
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor = Color.TRANSPARENT;

    public RoundViewDelegate(View view) {
        this.view = view;
        background.setCornerRadius(CORNER_RADIUS_DP * view.getResources().getDisplayMetrics().density);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        background.setColor(color);
        if (view.getBackground() != background) {
            view.setBackground(background);
        } else {
            view.invalidate();
        }
    }
}
