package com.xh.stu.manager;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.ContextMessage;

/**
 * Closes the dialogs of the student-side screens by tag.
 */
public class DialogFragmentManager {

    public static final DialogFragmentManager INSTANCE = new DialogFragmentManager();

    private DialogFragmentManager() {
    }

    /**
     * Closes the dialog with this tag on the top screen.
     */
    public void removeFragmentDialog(String tag) {
        BaseDialogFragment.removeDialog(tag);
    }

    /**
     * Closes the dialog with this tag on whichever open screen shows it.
     */
    public void removeFragmentDialog2(String tag) {
        for (Activity activity : ContextMessage.getActivityStack()) {
            if (activity instanceof FragmentActivity && !activity.isFinishing()) {
                Fragment f = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
                if (f instanceof DialogFragment) {
                    ((DialogFragment) f).dismissAllowingStateLoss();
                }
            }
        }
    }
}
