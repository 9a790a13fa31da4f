/*
 * Row that inflates head_ppt_layout into itself and switches one icon and one title between two
 * looks, download and record. The constructor applies neither look, so the owner calls one of the
 * two setters. A click anywhere on the row goes to the listener.
 */
package com.xh.desktop.ui.impl.resourcelayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.smartclasstch.R;

/**
 * Head row of the PPT resource list: either "download resources" or "record without a file".
 */
public class HeadPPtLayout extends LinearLayout {

    public interface OnLayoutClickListener {
        void onLayoutClick();
    }

    private final ImageView mIcon;
    private final TextView mTitle;

    public HeadPPtLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.head_ppt_layout, this, true);
        mIcon = findViewById(R.id.head_ppt_icon);
        mTitle = findViewById(R.id.head_ppt_title);
    }

    public void setDownloadView() {
        mIcon.setImageResource(R.drawable.head_ppt_download);
        mTitle.setText(R.string.head_ppt_download);
    }

    public void setDirectedRecordView() {
        mIcon.setImageResource(R.drawable.head_ppt_record);
        mTitle.setText(R.string.head_ppt_record);
    }

    public void setOnLayoutClickListener(OnLayoutClickListener listener) {
        // The listener is captured when set; setting another replaces the row's click listener,
        // and the row does not check it for null.
        setOnClickListener(v -> listener.onLayoutClick());
    }
}
