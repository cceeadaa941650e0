/*
 * A progress bar with a percentage label that follows the end of the filled part. Every
 * constructor stores the context and inflates the layout. setProgress sets the bar's value at
 * once, then waits for a layout pass to learn the bar's width and move the label to match.
 * Detaching the view drops the context and both views, so the layout listener checks for that
 * before touching them.
 */
package com.dorlarix.ryxb.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarix.ryxb.R;

public class NumProgressBar extends LinearLayout {
	ProgressBar mBar;
	/**
	 * Kept so init can reach the inflater; cleared on detach.
	 */
	Context mContext;
	TextView mTvprogress;

	public NumProgressBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * This constructor form exists only from API 21, hence the annotation.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public NumProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
		init();
	}

	public NumProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	public NumProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext = null;
		mBar = null;
		mTvprogress = null;
	}

	/**
	 * Every constructor calls this after setting mContext, which it needs for the inflater.
	 */
	void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View contentView = inflater.inflate(R.layout.view_progressbar, null);
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mBar = (ProgressBar) contentView.findViewById(R.id.progress);
		mTvprogress = (TextView) contentView.findViewById(R.id.mTvprogress);

		addView(contentView);
	}

	/**
	 * progress is truncated to int for both the bar and the label, so 42.9 shows as 42%.
	 */
	public void setProgress(float progress) {
		mBar.setProgress((int) progress);
		// The label's position needs the bar's laid-out width, which is only known after layout,
		// so it is computed in a layout listener, once: moving the label lays the view out again.
		mBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// A bar detached before this layout has dropped its views; there is nothing to place.
				if (mBar == null)
					return;
				mBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int width = mBar.getWidth();
				mTvprogress.setText((int) progress + "%");
				// The cast assumes the label's parent is a RelativeLayout; the rule and margin set
				// here only take effect through setLayoutParams below.
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mTvprogress.getLayoutParams();
				// Cleared first so a right alignment from an earlier call at 80 or above does not
				// stay when the progress falls.
				p.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// From 80 up the label is pinned to the right edge instead of being placed by
				// margin.
				if (progress >= 80) {
					p.leftMargin = 0;
					p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				} else if (progress >= 10) {
					p.leftMargin = (int) (progress / 100 * width) - 5;
				} else {
					p.leftMargin = (int) (progress / 100 * width);
				}
				mTvprogress.setLayoutParams(p);
			}
		});
	}
}
