/*
 * Implements the contract's Model and keeps a string parameter and a listener for
 * ArrayList<MVPItem> results, both passed to the constructor.
 */
package com.dorlarix.ryxb.presenter;

import java.util.ArrayList;

public class MVPModel implements MVPContract.Model {

    private String param;
    private MVPContract.InteractionListener<ArrayList<MVPItem>> mListener;

    public MVPModel(String param, MVPContract.InteractionListener<ArrayList<MVPItem>> listener) {
        this.param = param;
        mListener = listener;
    }

    @Override
    public void loadContent(boolean isLoadMore, String lastKey) {
    }


}
