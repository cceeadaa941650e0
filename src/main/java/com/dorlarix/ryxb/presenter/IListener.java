/*
 * Two no-argument callbacks, onRefresh and onLoadMore, that return nothing.
 */
package com.dorlarix.ryxb.presenter;

public interface IListener {
    void onRefresh();

    void onLoadMore();
}
