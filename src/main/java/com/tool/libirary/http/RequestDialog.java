package com.tool.libirary.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.tool.libirary.R;

/**
 * A Dialog using the requestDialog style and dialog_request layout. Touching outside does not
 * close it, so it closes through code or the back key, which cancels the task through
 * RequestAsyncTask.onDismiss.
 */
public class RequestDialog extends Dialog {

    public RequestDialog(Context context) {
        super(context, R.style.requestDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_request);
        setCanceledOnTouchOutside(false);
    }

}
