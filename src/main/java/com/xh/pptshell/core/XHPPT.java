// Stand-in for the PPT playing engine: no engine is present here, so init has nothing to start.
package com.xh.pptshell.core;

import android.content.Context;

public final class XHPPT {

    public static final XHPPT INSTANCE = new XHPPT();

    private XHPPT() {
    }

    public void init(Context context) {
    }
}
