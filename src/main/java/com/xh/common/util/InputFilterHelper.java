package com.xh.common.util;

import android.text.InputFilter;

/**
 * Input filters for edit fields.
 */
public class InputFilterHelper {

    private static final InputFilterHelper INSTANCE = new InputFilterHelper();

    public static InputFilterHelper getInstance() {
        return INSTANCE;
    }

    /** Filters of a field that takes at most maxLength characters. */
    public InputFilter[] editFilter(int maxLength) {
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
    }

    /** The same as editFilter: at most maxLength characters. */
    public InputFilter[] getLengthFilter(int maxLength) {
        return editFilter(maxLength);
    }
}
