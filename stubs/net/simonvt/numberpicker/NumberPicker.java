/*
 * Stand-in for net.simonvt.numberpicker.NumberPicker (the NumberPicker backport), which no
 * registry serves. It is the platform android.widget.NumberPicker, whose members DatePicker calls
 * (getTwoDigitFormatter() included: a static final platform method, so it is inherited, not
 * redeclared), plus this library's OnValueChangeListener, which hands over this class.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called when the user changes the value, not by setValue. */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

}
