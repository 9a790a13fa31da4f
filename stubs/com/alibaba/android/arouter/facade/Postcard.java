// Stand-in for ARouter's route request: it carries the path and extras, and navigation finds no page for them.
package com.alibaba.android.arouter.facade;

import android.os.Bundle;

public final class Postcard {

    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    /**
     * No route is registered, so nothing is opened and null is returned.
     */
    public Object navigation() {
        return null;
    }
}
