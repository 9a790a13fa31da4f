package com.xh.business_module.menu;

import android.app.Activity;

/**
 * General text menu opened at a screen point (the row menu's look).
 */
public class XhGeneralMenu extends XhFloatMenu {

    public XhGeneralMenu(Activity activity) {
        super(activity);
    }
}
