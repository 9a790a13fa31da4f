package com.xh.handwritingtool.uils;

/**
 * Pen colours the handwriting tools start with.
 */
public class InitialPenColor {

    /** Dark blue. */
    public static final int COLOR_1749B3 = 0xFF1749B3;

    private InitialPenColor() {
    }
}
