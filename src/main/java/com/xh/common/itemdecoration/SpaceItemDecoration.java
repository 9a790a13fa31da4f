package com.xh.common.itemdecoration;

/**
 * The same item spacing under the package some screens import it from.
 */
public class SpaceItemDecoration extends com.xh.itemdecoration.SpaceItemDecoration {

    /**
     * @param horizontal gap between items side by side, px
     * @param vertical   gap between items one above the other, px
     */
    public SpaceItemDecoration(int horizontal, int vertical) {
        super(horizontal, vertical);
    }
}
