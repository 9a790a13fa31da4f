package com.xh.common.dialog.listener;

/**
 * Button and back-key callbacks of the confirm dialogs; override the ones needed.
 */
public abstract class IDialogListener {

    /**
     * @param values what the dialog collected, if anything
     */
    public void onConfirm(String... values) {
    }

    public void onCancel() {
    }

    public void onKeyBack() {
    }
}
