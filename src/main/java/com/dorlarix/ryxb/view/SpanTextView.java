/*
 * Builds styled runs of text and appends them to this view. Each run gets its own SpanBuilder from
 * spanedable; the builder collects span objects in call order, and commit lays every one of them
 * over the whole run before appending it. A private ReplacementSpan draws a run as white text on a
 * drawable, sized to the text with padding on both sides.
 */
package com.dorlarix.ryxb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * TextView that appends styled runs: spanedable(text).absoluteSize(..).color(..).commit().
 * Each commit appends, so callers clear the text first when rebuilding it.
 */
public class SpanTextView extends TextView {

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanBuilder spanedable(String text) {
        return new SpanBuilder(text);
    }

    public class SpanBuilder {
        private final String mText;
        /**
         * On commit, all of these spans get the same range: the run's full text.
         */
        private final ArrayList<Object> mSpans = new ArrayList<>();

        SpanBuilder(String text) {
            mText = text;
        }

        /** Draws the run in white on the given drawable. */
        public SpanBuilder background(Drawable drawable) {
            mSpans.add(new BackgroundSpan(drawable));
            return this;
        }

        /** Text size in pixels. */
        public SpanBuilder absoluteSize(int size) {
            mSpans.add(new AbsoluteSizeSpan(size));
            return this;
        }

        /** Text size in dp when dip is true, else in pixels. */
        public SpanBuilder absoluteSize(int size, boolean dip) {
            mSpans.add(new AbsoluteSizeSpan(size, dip));
            return this;
        }

        public SpanBuilder color(int color) {
            mSpans.add(new ForegroundColorSpan(color));
            return this;
        }

        /**
         * Can be called more than once; each call appends another copy of the run.
         */
        public void commit() {
            SpannableString text = new SpannableString(mText);
            for (Object span : mSpans) {
                text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Calls append on the enclosing SpanTextView, since SpanBuilder is an inner class.
            append(text);
        }
    }

    private static class BackgroundSpan extends ReplacementSpan {
        private final Drawable mDrawable;

        BackgroundSpan(Drawable drawable) {
            mDrawable = drawable;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Filling in the font metrics gives the line the text's own ascent and descent, so the
            // drawable does not change the line height.
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            // Returns the text width plus half the text size: a 100 px run at 40 px text is 120 px
            // wide.
            return Math.round(paint.measureText(text, start, end) + paint.getTextSize() / 2);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            // Stretches the drawable over the whole line height and over the run's full width from
            // getSize.
            mDrawable.setBounds((int) x, top, (int) x + getSize(paint, text, start, end, null), bottom);
            mDrawable.draw(canvas);
            // Overrides the colour the paint carries, so a color() on the same run does not show.
            paint.setColor(Color.WHITE);
            // Starting a quarter of the text size in from the left leaves the same gap on the
            // right: 10 px on each side in the 40 px example.
            canvas.drawText(text, start, end, x + paint.getTextSize() / 4, y, paint);
        }
    }
}
