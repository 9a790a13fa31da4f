// Stand-in for the ARouter page router: no routes are registered in this build, so navigation resolves nothing.
package com.alibaba.android.arouter.launcher;

import com.alibaba.android.arouter.facade.Postcard;

public final class ARouter {

    private static final ARouter INSTANCE = new ARouter();

    public static ARouter getInstance() {
        return INSTANCE;
    }

    private ARouter() {
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }
}
