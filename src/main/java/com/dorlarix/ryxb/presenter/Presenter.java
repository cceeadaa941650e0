/*
 * Contract for a presenter: bind views from a root view, attach a click listener and fill content.
 */
package com.dorlarix.ryxb.presenter;

import android.view.View;

public interface Presenter {
    void initView(View rootview);

    void setListener(android.view.View.OnClickListener listener);

    void initContent();
}
