/*
 * Subclass of SmartHandWritingToolView that adds no behavior of its own. Each of its three
 * constructors (code, XML inflation and default style attribute) passes its arguments straight to
 * the matching parent constructor.
 */
package com.xh.assistant.righttool;

import android.content.Context;
import android.util.AttributeSet;

import com.xh.tea.weiget.SmartHandWritingToolView;

public class AssistantSmartHandWritingToolView extends SmartHandWritingToolView {

    public AssistantSmartHandWritingToolView(Context context) {
        super(context);
    }

    public AssistantSmartHandWritingToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssistantSmartHandWritingToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
