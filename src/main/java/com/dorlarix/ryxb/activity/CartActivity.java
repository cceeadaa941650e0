/*
 * Shows the cart layout with a title and a back button that closes the screen. It binds no views
 * and sets no listeners, and its onClick does nothing.
 */
package com.dorlarix.ryxb.activity;

import android.os.Bundle;
import android.view.View;

import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.view.SDSimpleTitleView;

public class CartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initContent() {
        mTitle.setTitle("购物车");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {

            @Override
            public void onLeftBtnClick(View button) {
               finish();
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
    }
}
