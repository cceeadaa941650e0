/*
 * A countdown display of three text fields fed by LastTimeCounter. setLastTime cancels any running
 * counters, then starts an outer counter. Each outer callback splits the Long it receives with
 * Utils.getHMS into the hour and minute fields and starts an inner counter that writes its own
 * values into the third field. When the split parts all read "00", the listener from setOverBack
 * is called with null; detaching the view cancels both counters.
 */
package com.dorlarix.ryxb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.tool.LastTimeCounter;
import com.dorlarix.ryxb.tool.LoadDataOverBack;
import com.dorlarix.ryxb.tool.Utils;

public class LastTimeCounterView extends LinearLayout {
	LastTimeCounter mLastTimeCounter;
	TextView mTVlefttimeS;
	TextView mTVlefttimeM;
	TextView mTVlefttimeH;
	LoadDataOverBack back;

	public LastTimeCounterView(Context context) {
		super(context);
		init(context);
	}

	public LastTimeCounterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LastTimeCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Inner counter, replaced on every outer callback.
	 */
	LastTimeCounter mMSCounter;

	public void setLastTime(long leftSecond) {
		if (mLastTimeCounter != null) {
			mLastTimeCounter.cancel();
		}
		if (mMSCounter != null) {
			mMSCounter.cancel();
		}
		// A zero or negative time only shows "00" in all three fields; no counter runs and the
		// finish listener is not called.
		if (leftSecond <= 0) {
			mTVlefttimeH.setText("00");
			mTVlefttimeM.setText("00");
			mTVlefttimeS.setText("00");
		} else {
			mLastTimeCounter = new LastTimeCounter(leftSecond, 1000, new LoadDataOverBack() {
				@Override
				public void onback(Object object) {
					// The cast needs the outer counter to pass a Long; hms[0] is not displayed but
					// takes part in the finish check below.
					String[] hms = Utils.getHMS((Long) object);
					mTVlefttimeH.setText(hms[1]);
					mTVlefttimeM.setText(hms[2]);
					// Built anew on each outer callback; whatever Long it reports is written as-is
					// into the third field.
					mMSCounter = new LastTimeCounter(1000, 100, new LoadDataOverBack() {
						@Override
						public void onback(Object object) {
							mTVlefttimeS.setText("" + (Long) object);
						}
					});
					mMSCounter.start();
					// Fires from within an outer callback, only if a listener was set and only
					// when all three parts equal "00".
					if (back != null && hms[0].equals("00") && hms[1].equals("00") && hms[2].equals("00")) {
						back.onback(null);
					}
				}
			});
			mLastTimeCounter.start();
		}

	}

	/** The countdown stops with the screen that shows it; a row bound again sets it anew. */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mLastTimeCounter != null) {
			mLastTimeCounter.cancel();
		}
		if (mMSCounter != null) {
			mMSCounter.cancel();
		}
	}

	public void setOverBack(LoadDataOverBack back) {
		this.back = back;
	}

	/**
	 * Runs from every constructor, so the three fields exist before setLastTime or a callback
	 * touches them.
	 */
	void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View contentView = inflater.inflate(R.layout.view_last_time_count, null);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


		mTVlefttimeH = (TextView) contentView.findViewById(R.id.mTVlefttimeH);
		mTVlefttimeM = (TextView) contentView.findViewById(R.id.mTVlefttimeM);
		mTVlefttimeS = (TextView) contentView.findViewById(R.id.mTVlefttimeS);

		addView(contentView);

	}
}
