// Stand-in for the analytics SDK's auto-track hooks: nothing is tracked or sent.
package com.sensorsdata.analytics.android.sdk;

import android.view.View;
import android.widget.RadioGroup;

public class SensorsDataAutoTrackHelper {

    public static void trackViewOnClick(View view) {
    }

    public static void trackTabLayoutSelected(Object listener, Object tab) {
    }
}
