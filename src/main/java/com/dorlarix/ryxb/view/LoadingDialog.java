package com.dorlarix.ryxb.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Untitled dialog with a spinning ProgressBar, shown while a request runs. A touch outside does
 * not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        ProgressBar bar = new ProgressBar(context);
        int p = (int) (16 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(p, p, p, p);
        setContentView(bar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
