// Stand-in for the handwriting SDK's device settings (private library): the SDK treats some device models specially; the app can take a model off that list.
package com.zhitongyunle.xh_handwriting;

import java.util.HashSet;
import java.util.Set;

public class HandWritingViewHelper {

    private static final Set<String> REMOVED_SPECIAL_DEVICES = new HashSet<>();

    public static void removeSpecialDevice(String model) {
        if (model != null) {
            REMOVED_SPECIAL_DEVICES.add(model);
        }
    }
}
