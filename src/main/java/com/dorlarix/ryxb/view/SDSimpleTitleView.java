/*
 * Builds a white title bar in code, with no layout file: a text title and an image title stacked
 * in the centre, and two text buttons pinned to the left and right edges and centred vertically.
 * setTitle and setTitlebg switch which centre view shows. setLeftButtonImage and
 * setRightButtonImage fill in and reveal a button and wire its click to the caller's listener. The
 * remove methods hide a button again.
 */
package com.dorlarix.ryxb.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.ryxb.R;

/**
 * Title bar: a centred title (text, or an image on the home tab) with optional left and right
 * buttons. Both buttons are hidden until set.
 */
public class SDSimpleTitleView extends RelativeLayout {

    public interface OnLeftButtonClickListener {
        void onLeftBtnClick(View v);
    }

    public interface OnRightButtonClickListener {
        void onRightBtnClick(View v);
    }

    private TextView mTvTitle;
    private ImageView mIvTitle;
    private TextView mBtnLeft;
    private TextView mBtnRight;

    /**
     * Passes no XML attributes on to the two-argument constructor, which does all the building.
     */
    public SDSimpleTitleView(Context context) {
        this(context, null);
    }

    public SDSimpleTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // Keeps the bar at least 48 dp tall, even when every child is gone.
        setMinimumHeight(dp(48));

        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTvTitle.setTextColor(getResources().getColor(R.color.color_333333));
        mTvTitle.setSingleLine(true);
        // The title text and the title image share the centre; their visibility decides which one
        // shows, or whether both do.
        addView(mTvTitle, centred());

        mIvTitle = new ImageView(context);
        mIvTitle.setVisibility(GONE);
        addView(mIvTitle, centred());

        // The buttons are added after the title views, so they are drawn above them if a long
        // title reaches the edges.
        mBtnLeft = button(context, ALIGN_PARENT_LEFT);
        mBtnRight = button(context, ALIGN_PARENT_RIGHT);
    }

    /**
     * Also hides any image set by setTitlebg, so the text is the only title shown.
     */
    public void setTitle(String title) {
        mIvTitle.setVisibility(GONE);
        mTvTitle.setVisibility(VISIBLE);
        mTvTitle.setText(title);
    }

    /**
     * Shows the image resId in place of the title; a non-empty title is still shown over it.
     */
    public void setTitlebg(String title, int resId) {
        mIvTitle.setImageResource(resId);
        mIvTitle.setVisibility(VISIBLE);
        mTvTitle.setText(title);
        mTvTitle.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
    }

    /**
     * resId -1 shows a "<" back arrow; text, when not null, is shown beside the icon.
     */
    public void setLeftButtonImage(int resId, final OnLeftButtonClickListener listener, String text) {
        // Calling this again replaces both the button's content and its listener. A null listener
        // leaves a visible button whose clicks do nothing.
        show(mBtnLeft, resId, text);
        mBtnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftBtnClick(v);
                }
            }
        });
    }

    public void setRightButtonImage(int resId, final OnRightButtonClickListener listener, String text) {
        show(mBtnRight, resId, text);
        mBtnRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightBtnClick(v);
                }
            }
        });
    }

    public void removeLeftButton() {
        mBtnLeft.setVisibility(GONE);
        // Drops the listener so the hidden button no longer holds the caller's listener.
        mBtnLeft.setOnClickListener(null);
    }

    public void removeRightButton() {
        mBtnRight.setVisibility(GONE);
        mBtnRight.setOnClickListener(null);
    }

    private void show(TextView button, int resId, String text) {
        // -1 means "no icon": any earlier icon is cleared and the text falls back to the "<"
        // arrow. With an icon, the text falls back to "" so only the icon shows.
        if (resId == -1) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            button.setText(text != null ? text : "<");
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            button.setText(text != null ? text : "");
        }
        button.setVisibility(VISIBLE);
    }

    /**
     * Creates a hidden 20 sp button, adds it to this layout aligned by the given rule (left or
     * right edge), and returns it for later setup.
     */
    private TextView button(Context context, int align) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setTextColor(getResources().getColor(R.color.color_333333));
        button.setPadding(dp(12), dp(8), dp(12), dp(8));
        button.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(align);
        lp.addRule(CENTER_VERTICAL);
        addView(button, lp);
        return button;
    }

    private LayoutParams centred() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        return lp;
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel: 12 dp at density 2.625 is 31.5 + 0.5,
     * which gives 32 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
