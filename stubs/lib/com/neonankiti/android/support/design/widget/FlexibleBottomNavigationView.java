// Stand-in for FlexibleBottomNavigationView (com.neonankiti, unpublished), not the real library: the
// support BottomNavigationView plus its own selection listener type, enableShiftMode (labels always
// shown when off) and setItemBadgeCount, which puts a small count label on an item's view (shown
// when the count is above 0, hidden at 0).
package com.neonankiti.android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FlexibleBottomNavigationView extends BottomNavigationView {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public FlexibleBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNavigationItemSelectedListener(final OnNavigationItemSelectedListener listener) {
        super.setOnNavigationItemSelectedListener(listener == null ? null : new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                return listener.onNavigationItemSelected(item);
            }
        });
    }

    public void enableShiftMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        setItemHorizontalTranslationEnabled(enable);
    }

    /** The item's view carries the menu item's id; its badge is a child tagged "badge". */
    public void setItemBadgeCount(int itemId, int count) {
        View item = findViewById(itemId);
        if (!(item instanceof FrameLayout)) return;
        FrameLayout itemView = (FrameLayout) item;
        TextView badge = itemView.findViewWithTag("badge");
        if (badge == null) {
            float density = getResources().getDisplayMetrics().density;
            badge = new TextView(getContext());
            badge.setTag("badge");
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.RED);
            background.setCornerRadius(8 * density);
            badge.setBackground(background);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(10);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth((int) (16 * density));
            badge.setPadding((int) (3 * density), 0, (int) (3 * density), 0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            params.leftMargin = (int) (12 * density);
            params.topMargin = (int) (4 * density);
            itemView.addView(badge, params);
        }
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
