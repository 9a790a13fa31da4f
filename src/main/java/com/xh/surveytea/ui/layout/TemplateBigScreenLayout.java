/*
 * Big-screen variant of the template panel that only swaps in a different layout resource for
 * TemplateLayout to inflate.
 */
package com.xh.surveytea.ui.layout;

import android.content.Context;

import com.xh.surveytea.R;

public class TemplateBigScreenLayout extends TemplateLayout {

    public TemplateBigScreenLayout(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.teasurvey_template_bigscreen_layout;
    }

}
