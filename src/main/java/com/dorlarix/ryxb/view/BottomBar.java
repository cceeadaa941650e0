/*
 * Builds the tabs in code from TABS, one TextView each, in equal-width slots 50 dp high. Each
 * tab's click goes through setSelectedState, which recolours every tab and notifies the listener,
 * so a tap and a selection made in code behave the same.
 */
package com.dorlarix.ryxb.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarix.ryxb.R;

/**
 * Bottom tab bar with four text tabs. The selected tab is red, the others grey; selecting a tab,
 * by tap or by setSelectedState, reports its index to the listener.
 */
public class BottomBar extends LinearLayout {

    public interface OnItemChangedListener {
        void onItemChanged(int i);
    }

    private static final String[] TABS = {"首页", "最新揭晓", "购物车", "我的"};
    private final TextView[] mTabs = new TextView[TABS.length];
    private OnItemChangedListener mListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // 50 dp in pixels: on a screen of density 3 this gives 150 px; the int cast drops any
        // fraction.
        int h = (int) (50 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(TABS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedState(index);
                }
            });
            // Width 0 with weight 1 makes the four tabs share the bar's width equally.
            addView(tab, new LayoutParams(0, h, 1));
            mTabs[i] = tab;
        }
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        mListener = listener;
    }

    /**
     * No tab is coloured until this is called; an index outside 0 to 3 greys every tab yet still
     * reaches the listener, and choosing the current tab again notifies it again.
     */
    public void setSelectedState(int index) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(getResources().getColor(i == index ? R.color.red : R.color.color_999999));
        }
        if (mListener != null) {
            mListener.onItemChanged(index);
        }
    }
}
