package com.dorlarix.ryxb.tool;

/**
 * An EventBus message between screens; tag 1 closes every BaseActivity.
 */
public class Event {

    private int mIntTag;

    public int getmIntTag() {
        return mIntTag;
    }

    public Event setmIntTag(int mIntTag) {
        this.mIntTag = mIntTag;
        return this;
    }
}
