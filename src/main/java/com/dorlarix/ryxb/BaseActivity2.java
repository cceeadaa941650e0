package com.dorlarix.ryxb;

/**
 * A BaseActivity whose setContentView does not run initViews, setListener and initContent: the
 * screen runs them itself once its ViewStub is inflated (ShopDetailActivity).
 */
public abstract class BaseActivity2 extends BaseActivity {

    @Override
    protected void onContentViewSet() {
    }
}
