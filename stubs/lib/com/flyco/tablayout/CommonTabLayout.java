// Stand-in for FlycoTabLayout's CommonTabLayout: a small working replacement written from this app's calls.
// One tab per entity (icon over title); each tab owns a fragment in the container, shown or hidden with the selection.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends LinearLayout {

    /**
     * The library takes both text colours from XML attributes; here they are fixed, and no
     * indicator, divider or badge is drawn.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int UNSELECTED_COLOR = Color.parseColor("#999999");

    private final List<CustomTabEntity> tabs = new ArrayList<>();
    private final List<ImageView> iconViews = new ArrayList<>();
    private final List<TextView> titleViews = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        // Unlike the library, this reads no XML attributes, so the tab look cannot be set from
        // layout files.
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Adds every fragment to the container (all but the current one hidden), then builds the tabs. */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities, FragmentActivity activity, int containerViewId,
                           ArrayList<Fragment> fragmentList) {
        // The library throws IllegalStateException on a null or empty entity list; this stub
        // accepts an empty one and builds no tabs.
        fragmentManager = activity.getSupportFragmentManager();
        fragments.clear();
        fragments.addAll(fragmentList);
        if (currentTab >= fragments.size()) currentTab = 0;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            transaction.add(containerViewId, fragments.get(i));
            if (i != currentTab) transaction.hide(fragments.get(i));
        }
        transaction.commitNowAllowingStateLoss();

        tabs.clear();
        tabs.addAll(tabEntities);
        removeAllViews();
        iconViews.clear();
        titleViews.clear();
        for (int i = 0; i < tabs.size(); i++) addTab(i);
        updateTabs();
    }

    private void addTab(final int position) {
        Context context = getContext();
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        int size = dp(26);
        tab.addView(icon, new LayoutParams(size, size));
        TextView title = new TextView(context);
        title.setText(tabs.get(position).getTabTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);
        tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != currentTab) {
                    setCurrentTab(position);
                    if (listener != null) listener.onTabSelect(position);
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        iconViews.add(icon);
        titleViews.add(title);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == currentTab;
            CustomTabEntity entity = tabs.get(i);
            iconViews.get(i).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            titleViews.get(i).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        listener = onTabSelectListener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Selects a tab and shows its fragment (hiding the others); does not call the listener. */
    public void setCurrentTab(int index) {
        if (index < 0 || (index >= tabs.size() && index >= fragments.size())) return;
        currentTab = index;
        if (fragmentManager != null && !fragments.isEmpty() && !fragmentManager.isDestroyed()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == index) transaction.show(fragments.get(i));
                else transaction.hide(fragments.get(i));
            }
            transaction.commitNowAllowingStateLoss();
        }
        updateTabs();
    }

    public TextView getTitleView(int tab) {
        return titleViews.get(tab);
    }

    public ImageView getIconView(int tab) {
        return iconViews.get(tab);
    }
}
