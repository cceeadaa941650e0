/*
 * Each tab fragment gets the hosting activity, the shared request manager, a loading dialog and
 * preferences in onAttach, then builds its view in onCreateView and runs the three setup hooks on
 * it. Because onAttach runs before onCreateView, the hooks can use every field, and findViewById
 * here searches rootView, not the activity.
 */
package com.dorlarix.ryxb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlarix.ryxb.tool.RequestManager;
import com.dorlarix.ryxb.tool.SharedPreferencesHelper;
import com.dorlarix.ryxb.view.LoadingDialog;

/**
 * Base of the tab fragments: inflates setContentViewId(), then runs initViews, initEvents and
 * initContent.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View rootView;
    protected Activity mContext;
    protected RequestManager mRequestManager;
    protected LoadingDialog mLoadDialog;
    protected SharedPreferencesHelper sp;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // The manager is fetched with the application context rather than the activity, as in
        // BaseActivity.
        mRequestManager = RequestManager.getInstance(activity.getApplicationContext());
        mLoadDialog = new LoadingDialog(activity);
        sp = SharedPreferencesHelper.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. rootView must be set before the hooks run, since findViewById and getViewById
        // read it.
        rootView = inflater.inflate(setContentViewId(), container, false);
        initViews();
        initEvents();
        initContent();
        return rootView;
    }

    protected abstract int setContentViewId();

    protected abstract void initViews();

    protected abstract void initEvents();

    protected abstract void initContent();

    /**
     * rootView is null until onCreateView has inflated it, so this lookup works only from the
     * hooks onward.
     */
    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * support-v4 r7's Fragment has no getContext(): the hosting activity.
     */
    public Context getContext() {
        return getActivity();
    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }
}
