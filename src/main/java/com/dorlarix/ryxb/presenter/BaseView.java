/*
 * A view that is handed its presenter of type P through setPresenter.
 */
package com.dorlarix.ryxb.presenter;

public interface BaseView<P> {

    void setPresenter(P p);
}
