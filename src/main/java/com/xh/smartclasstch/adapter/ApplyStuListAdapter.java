/*
 * Binds one row per join request with the student's name and agree and refuse buttons, which pass
 * the request to the listener set on the adapter; removeItemByAppId drops a handled request by its
 * apply id.
 */
package com.xh.smartclasstch.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.responsebean.StudentApplyResponseDataBean;
import com.xh.smartclasstch.R;

/**
 * Students asking to join the classroom; agree / refuse go to the operation listener.
 */
public class ApplyStuListAdapter extends BaseQuickAdapter<StudentApplyResponseDataBean, BaseViewHolder> {

    public interface IApplyStudentOperListener {
        void isAgree(boolean isAgree, StudentApplyResponseDataBean bean);
    }

    private IApplyStudentOperListener applyStudentOperListener;

    public ApplyStuListAdapter() {
        super(R.layout.apply_stu_list_adapter_item, null);
    }

    public void setApplyStudentOperListener(IApplyStudentOperListener listener) {
        this.applyStudentOperListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentApplyResponseDataBean item) {
        // Records the bound row position on the item itself.
        item.setAdapterPosition(helper.getAdapterPosition());
        String name = item.getUserName();
        if (item.getClassName() != null && !item.getClassName().isEmpty()) {
            // A non-empty class name is appended in full-width brackets: user Li in class 3 shows
            // as Li（3）.
            name = name + "（" + item.getClassName() + "）";
        }
        helper.setText(R.id.apply_stu_name, name);
        // Listeners are set on every bind, so a reused row acts on the item bound last.
        helper.getView(R.id.apply_stu_agree).setOnClickListener(v -> operate(true, item));
        helper.getView(R.id.apply_stu_refuse).setOnClickListener(v -> operate(false, item));
    }

    private void operate(boolean agree, StudentApplyResponseDataBean item) {
        // Without a listener a tap does nothing.
        if (applyStudentOperListener != null) {
            applyStudentOperListener.isAgree(agree, item);
        }
    }

    /** Drops the application with this id. */
    public void removeItemByAppId(String applyId) {
        for (int i = 0; i < getData().size(); i++) {
            // Only the first match is removed; a null id matches nothing.
            if (applyId != null && applyId.equals(getData().get(i).getApplyId())) {
                remove(i);
                return;
            }
        }
    }
}
