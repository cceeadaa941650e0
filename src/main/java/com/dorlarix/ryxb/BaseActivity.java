package com.dorlarix.ryxb;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorlarix.ryxb.tool.Event;
import com.dorlarix.ryxb.tool.RequestManager;
import com.dorlarix.ryxb.tool.SharedPreferencesHelper;
import com.dorlarix.ryxb.view.LoadingDialog;
import com.dorlarix.ryxb.view.SDSimpleTitleView;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens. setContentView puts the title bar above the layout and then runs
 * initViews, setListener and initContent. Every screen listens on the EventBus: an Event with tag 1
 * closes it.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Activity context;
    protected SDSimpleTitleView mTitle;
    protected LoadingDialog mLoadingDialog;
    protected RequestManager mRequestManager;
    protected SharedPreferencesHelper sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mLoadingDialog = new LoadingDialog(this);
        // The manager is a process-wide singleton, so it gets the application context, as in
        // SplashActivity.
        mRequestManager = RequestManager.getInstance(getApplicationContext());
        sp = SharedPreferencesHelper.getInstance(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stacks the title bar and the inflated layout in a vertical LinearLayout. The title's left
     * button closes the screen until the screen sets its own.
     */
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new SDSimpleTitleView(this);
        root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(this).inflate(layoutResID, root, true);
        super.setContentView(root);
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }
        }, null);
        onContentViewSet();
    }

    /**
     * Returns a plain View, as the screens expect: with API 26+'s generic findViewById a call
     * such as popup.showAtLocation(findViewById(id), ...) is ambiguous (View or IBinder).
     */
    @SuppressWarnings("unchecked")
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Runs once the content view is in place.
     */
    protected void onContentViewSet() {
        initViews();
        setListener();
        initContent();
    }

    protected abstract void initViews();

    protected abstract void setListener();

    protected abstract void initContent();

    protected void setTitleGone() {
        mTitle.setVisibility(View.GONE);
    }

    protected void postEvent(Event event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Tag 1 means "close": every open screen finishes.
     */
    public void onEventMainThread(Event event) {
        if (event.getmIntTag() == 1) {
            finish();
        }
    }
}
