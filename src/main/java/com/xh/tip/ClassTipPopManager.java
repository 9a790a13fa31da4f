// Stand-in for the class tip popup of the YunKeTang app variant (students entering the class): that variant's popup is not in this build.
package com.xh.tip;

import android.app.Activity;

public class ClassTipPopManager {

    public void init(Activity activity) {
    }

    public void clear() {
    }
}
