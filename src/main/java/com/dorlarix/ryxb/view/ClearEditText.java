/*
 * Keeps the cross in the right compound-drawable slot only while the field is focused and not
 * empty: text changes and focus changes both call updateClear, which leaves the left, top and
 * bottom drawables untouched. onTouchEvent treats a release over the right padding strip, where
 * the cross sits, as a tap on it.
 */
package com.dorlarix.ryxb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText that shows a grey "×" at its right end while it has focus and text; tapping the "×"
 * clears the text.
 */
public class ClearEditText extends EditText {

    private Drawable mClear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 18 dp square; Cross sets its own bounds because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, draws a drawable with the bounds it already has.
        mClear = new Cross((int) (18 * getResources().getDisplayMetrics().density));
        updateClear();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        updateClear();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the right drawable's width, so the tap area runs from the
        // cross to the right edge; checking slot 2 limits this to when the cross is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Clearing the text calls onTextChanged, whose updateClear then removes the cross.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClear() {
        // onTextChanged already runs from the super constructor, before mClear exists.
        if (mClear == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? mClear : null, d[3]);
    }

    /** A grey cross drawn in code. */
    private static class Cross extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mSize;

        Cross(int size) {
            mSize = size;
            mPaint.setColor(Color.GRAY);
            // The stroke is a ninth of the side: 2 px for an 18 px cross.
            mPaint.setStrokeWidth(size / 9f);
            setBounds(0, 0, size, size);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // Each line is inset by a fifth of the width from every edge; for 54 px bounds p is
            // 10, so both lines run between 10 and 44.
            int p = b.width() / 5;
            canvas.drawLine(b.left + p, b.top + p, b.right - p, b.bottom - p, mPaint);
            canvas.drawLine(b.right - p, b.top + p, b.left + p, b.bottom - p, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, since only the two lines are painted and the rest of the bounds stays
            // clear.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
