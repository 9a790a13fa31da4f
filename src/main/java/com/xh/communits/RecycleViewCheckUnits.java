package com.xh.communits;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll position checks for lists.
 */
public final class RecycleViewCheckUnits {

    private RecycleViewCheckUnits() {
    }

    /**
     * True when the list is scrolled to its end (the last pixel of its content is shown).
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }
}
