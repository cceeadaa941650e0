/*
 * Builds its whole layout in code: a white, padded vertical column holding a centred title, a
 * message and a row of two buttons. Both buttons start hidden and become visible only when
 * setLeftBtn or setRightBtn is called with a visibility such as View.VISIBLE.
 */
package com.dorlarix.ryxb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarix.ryxb.R;

/**
 * Message dialog: a title, a message and up to two buttons (hidden until set).
 */
public class DialogOnTextView extends Dialog {

    private TextView mTvTitle;
    private TextView mTvMsg;
    private Button mBtnLeft;
    private Button mBtnRight;

    public DialogOnTextView(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        // This converts 16dp to pixels, truncated: at density 1.5 it is 24 and at 2.0 it is 32.
        // The value is used for the outer padding and for the gap above and below the message.
        int p = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(p, p, p, p);

        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTvTitle.setTextColor(context.getResources().getColor(R.color.color_333333));
        mTvTitle.setGravity(Gravity.CENTER);
        root.addView(mTvTitle);

        mTvMsg = new TextView(context);
        mTvMsg.setTextColor(context.getResources().getColor(R.color.color_666666));
        mTvMsg.setPadding(0, p, 0, p);
        root.addView(mTvMsg);

        // The button row keeps LinearLayout's default horizontal orientation.
        LinearLayout buttons = new LinearLayout(context);
        mBtnLeft = button(context, buttons);
        mBtnRight = button(context, buttons);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Width 0 with weight 1 makes the visible buttons split the row equally. A GONE button takes
     * no share, so a lone visible button fills the whole row.
     */
    private Button button(Context context, LinearLayout parent) {
        Button button = new Button(context);
        button.setVisibility(View.GONE);
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * The dialog's own title is removed by FEATURE_NO_TITLE, so the text goes into the title
     * TextView instead.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setDialogMsg(String msg) {
        mTvMsg.setText(msg);
    }

    /** visibility is a View visibility (0 = VISIBLE). */
    public void setLeftBtn(int visibility, String text, View.OnClickListener listener) {
        mBtnLeft.setVisibility(visibility);
        mBtnLeft.setText(text);
        mBtnLeft.setOnClickListener(listener);
    }

    public void setRightBtn(int visibility, String text, View.OnClickListener listener) {
        mBtnRight.setVisibility(visibility);
        mBtnRight.setText(text);
        mBtnRight.setOnClickListener(listener);
    }
}
