/*
 * The constructor binds three option views by id to types 0, 1 and 2 through one helper. A
 * recordType outside that range marks none of them.
 */
package com.xh.smartclasstch.personalcenter.ui.impl;

import android.app.Activity;
import android.widget.TextView;

import com.xh.common.dialog.BaseDialog;
import com.xh.smartclasstch.R;

/**
 * Choice of the classroom recording kind: off (0), highlights (1) or complete (2). The current
 * kind is marked; a pick is reported and closes the choice.
 */
public class PersonalRecordLayout extends BaseDialog {

    public interface RecordChooseListener {
        void onRecordChoose(int type);
    }

    private RecordChooseListener mListener;

    public PersonalRecordLayout(Activity activity, int recordType) {
        super(activity);
        setContentView(R.layout.personal_record_layout);
        bind(R.id.personal_record_layout_none, 0, recordType);
        bind(R.id.personal_record_layout_essence, 1, recordType);
        bind(R.id.personal_record_layout_full, 2, recordType);
    }

    public void setRecordChooseListener(RecordChooseListener listener) {
        mListener = listener;
    }

    /**
     * An option is selected only when type equals current. A tap reports first, then dismisses,
     * even when no listener is set.
     */
    private void bind(int viewId, int type, int current) {
        TextView view = findViewById(viewId);
        view.setSelected(type == current);
        // type is captured per view, so each option reports its own value.
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRecordChoose(type);
            }
            dismiss();
        });
    }
}
