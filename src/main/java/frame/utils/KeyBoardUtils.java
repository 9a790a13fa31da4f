/*
 * Hides the soft keyboard through InputMethodManager using a view's window token. The Activity
 * overload only chooses which view supplies that token.
 */
package frame.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes the soft keyboard.
 */
public class KeyBoardUtils {

    public static void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Closes it for whatever view of the activity has focus. */
    public static void closeKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // The decor view stands in when nothing has focus, because its window token belongs to the
        // same activity window.
        closeKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }
}
