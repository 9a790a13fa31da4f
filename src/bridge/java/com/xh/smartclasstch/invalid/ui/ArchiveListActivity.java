// Temporary placeholder: lets the start chain compile while the real screen waits in
// src/pending/java/com/xh/smartclasstch/invalid/ui/ArchiveListActivity.java; deleted when that file joins the build.
package com.xh.smartclasstch.invalid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ArchiveListActivity extends Activity {
    public static void launcher(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
