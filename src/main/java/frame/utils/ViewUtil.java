package frame.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * View helpers: layered adding to a screen's content, detaching, show/hide.
 */
public class ViewUtil {

    /**
     * Stacking layer of an overlay added to a screen's content: a higher layer stays above a lower
     * one whatever the order they were added in.
     */
    public enum ViewLevel {
        NONE, MEDIUM, HIGH, HIGH_3, HIGH_4
    }

    private static final Map<View, ViewLevel> LEVELS = new WeakHashMap<>();

    /**
     * Adds child to parent above every child of its level or lower and below the higher layers.
     * Children added without a level count as NONE.
     */
    public static void addView(ViewGroup parent, View child, ViewLevel level) {
        if (parent == null || child == null) {
            return;
        }
        removeFromParent(child);
        LEVELS.put(child, level);
        int index = parent.getChildCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            ViewLevel other = LEVELS.get(parent.getChildAt(i));
            if (other != null && other.ordinal() > level.ordinal()) {
                index = i;
                break;
            }
        }
        parent.addView(child, index);
    }

    /**
     * Adds child at the end of parent, taking it from any parent it still has.
     */
    public static void addView(View child, ViewGroup parent) {
        if (parent == null || child == null) {
            return;
        }
        removeFromParent(child);
        parent.addView(child);
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * VISIBLE when show, otherwise GONE.
     */
    public static void setShowOnlyView(boolean show, View view) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
