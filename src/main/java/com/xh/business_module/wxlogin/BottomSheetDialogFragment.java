/*
 * A dialog fragment whose layout is pinned to the bottom edge at full width. Its enter button
 * closes the sheet and then passes the button's view to the click listener set by the host.
 */
package com.xh.business_module.wxlogin;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.xh.business_module.R;

/**
 * Choice sheet at the bottom of the start page; its button closes it and tells the click listener.
 */
public class BottomSheetDialogFragment extends DialogFragment {

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bottom_sheet_dialog_fragment, container, false);
        root.findViewById(R.id.btnBottomSheetEnter).setOnClickListener(v -> {
            // Dismissal comes first and allows state loss, so the tap still closes the sheet after
            // the host has saved its state.
            dismissAllowingStateLoss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is shown without a dialog, hence the checks before
        // sizing the window.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
