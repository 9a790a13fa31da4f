package com.xh.common.action;

/**
 * A one-off event a view model posts to its screen; type says which.
 */
public class LiveAction {

    private final int type;

    public LiveAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
