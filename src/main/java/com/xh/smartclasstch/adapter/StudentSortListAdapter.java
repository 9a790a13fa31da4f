/*
 * Binds Student rows into a contact list, showing name, class names and a follow marker, and lets
 * the host toggle that marker or jump to the first row for an index letter. convert draws each row
 * from the student's attention flag and day count. updateMarkStatus flips those fields in place
 * and redraws the list. The marker is registered as a child click target, so taps on it reach the
 * host's child-click listener rather than the row click.
 */
package com.xh.smartclasstch.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.Student;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.List;

public class StudentSortListAdapter extends BaseQuickAdapter<Student, BaseViewHolder> {

    public StudentSortListAdapter() {
        super(R.layout.teacher_manager_contactsitem_layout);
    }


    @Override
    protected void convert(BaseViewHolder helper, Student item) {
        helper.setText(R.id.tvName, item.getUserName());
        helper.setText(R.id.tvSchoolName, item.getSchoolClassNames());
        //更新标注控件状态和状态文字
        TextView tvMarkStu = helper.getView(R.id.tvMarkStu);
        if (item.getAttentioned()) {
            //已经被标注
            long attentionDays = item.getAttentionDays();
            // A followed student with a day count of zero still reads "已关注1天", so the first day is
            // shown as day one, never day zero.
            if(attentionDays == 0L){
                attentionDays = 1;
            }
            tvMarkStu.setText("已关注" + attentionDays + "天");
            // Both branches set text and selected state because holders are recycled, and a stale
            // selected marker would otherwise carry over to another student.
            tvMarkStu.setSelected(true);
        } else {

            //未被标注
            tvMarkStu.setText("");
            tvMarkStu.setSelected(false);
        }
        helper.addOnClickListener(R.id.tvMarkStu);
    }

    /**
     * Scans for the first student whose userId matches and stops there; an unknown id changes
     * nothing. Example: a followed student becomes unfollowed with 0 days, and an unfollowed one
     * becomes followed with 1 day.
     */
    public void updateMarkStatus(long stuId) {
        for (int i = 0; i < mData.size(); i++) {
            Student student = mData.get(i);
            if(student.getUserId() == stuId){
                //找到要更改的item
                boolean attentioned = student.getAttentioned();
                //取反更改关注状态
                student.setAttentioned(!attentioned);
                //设置天数，取消关注为0天，新关注为1天
                student.setAttentionDays(attentioned?0L:1L);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void updateList(List<Student> list) {
        if (mData != null) {
            mData.clear();
        }
        // The adapter keeps its own copy of the passed list, so clearing it never touches the caller's list.
        mData = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * section is compared as a char code against the upper-cased first letter of getLetters.
     * Example: section 66 matches letters "b…", since 'b' becomes 'B'. Returns the first matching
     * index, or -1 when no row starts with that letter.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
