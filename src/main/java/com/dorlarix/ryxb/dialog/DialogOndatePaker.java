/*
 * Builds a white column with a year-month-day picker above a row of equal-width cancel and confirm
 * buttons. Cancel only dismisses. Confirm writes the date onto the confirm button's tag,
 * dismisses, then calls the caller's listener with that button, so the listener reads the date
 * through v.getTag().
 */
package com.dorlarix.ryxb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import net.simonvt.numberpicker.DatePicker;

import java.util.Locale;

/**
 * Birthday picker dialog: year, month and day wheels starting at today. "确定" puts the date
 * ("yyyy-MM-dd") on the clicked button as its tag and passes the button to the listener.
 */
public class DialogOndatePaker extends Dialog {

    public DialogOndatePaker(Context context, boolean cancelable, final View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);

        final DatePicker picker = new DatePicker(context);
        picker.init();
        picker.setYMDVisible();

        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month and day are zero-padded to two places, and Locale.US keeps ASCII digits
                // whatever the device locale: year 1990, month 5, day 3 gives "1990-05-03".
                v.setTag(String.format(Locale.US, "%d-%02d-%02d", picker.getValue(DatePicker.YEAR),
                        picker.getValue(DatePicker.MONTH), picker.getValue(DatePicker.DAY)));
                // The tag is already set when the listener runs. The listener is called without a
                // null check, so the constructor's listener must not be null.
                dismiss();
                listener.onClick(v);
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(picker);
        root.addView(buttons);
        setContentView(root);
    }
}
