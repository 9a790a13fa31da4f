/*
 * Subclasses the library handwriting board with no new behaviour, keeping the two constructors
 * needed to create it in code or inflate it from a layout.
 */
package com.xh.handwritingtool.handwritingview;

import android.content.Context;
import android.util.AttributeSet;

import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * The app's handwriting board, placed in layouts.
 */
public class SmartHandWritingView extends HandWritingView {

    public SmartHandWritingView(Context context) {
        super(context);
    }

    public SmartHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
