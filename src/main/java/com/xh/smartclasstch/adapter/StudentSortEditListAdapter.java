/*
 * Shows students in a list with a check mark per row, and keeps the checked students as a set of
 * user ids apart from the list itself. setNewData replaces the rows but leaves the checked ids as
 * they are, so checks carry over to a new list. A row tap only reports the student to the
 * listener. The caller toggles it by calling checkSelect, which flips the id and redraws that row.
 * On each bind the row's check state is read back from the set.
 */
package com.xh.smartclasstch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.Student;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Alphabetical student list with a check box per row; a tap reports the student, checkSelect
 * toggles it and getListIds gives the checked ids in the order they were checked.
 */
public class StudentSortEditListAdapter extends RecyclerView.Adapter<StudentSortEditListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Student model);
    }

    private final List<Student> mData = new ArrayList<>();
    /**
     * Keyed by user id, not by row, so a check survives list changes. The set holds no duplicates
     * and keeps insertion order; a student who is unchecked and then checked again moves to the
     * end.
     */
    private final LinkedHashSet<Long> mCheckedIds = new LinkedHashSet<>();
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The rows are copied, so later changes to the caller's list do not reach the adapter; null
     * gives an empty list. Checked ids are not cleared here.
     */
    public void setNewData(List<Student> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void checkSelect(Student student) {
        // remove returns true only if the id was present, so one call unchecks a checked student
        // and checks any other. Example: id 7 is absent, so it is added; a second call removes it.
        if (!mCheckedIds.remove(student.getUserId())) {
            mCheckedIds.add(student.getUserId());
        }
        // indexOf goes by Student.equals. If the student is not found among the rows, the whole
        // list is redrawn instead of one row.
        int position = mData.indexOf(student);
        if (position >= 0) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }

    public ArrayList<Long> getListIds() {
        // A copy, so callers cannot change the checked set through it.
        return new ArrayList<>(mCheckedIds);
    }

    /** The first row whose letters start with this letter, or -1. */
    public int getPositionForSection(char section) {
        // Linear scan that returns the first match. The letters are upper-cased with Locale.ROOT,
        // so section must be an upper-case letter: letters "zhang" match 'Z' but not 'z'. Null or
        // empty letters never match.
        for (int i = 0; i < mData.size(); i++) {
            String letters = mData.get(i).getLetters();
            if (letters != null && !letters.isEmpty() && letters.toUpperCase(Locale.ROOT).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.student_sort_edit_list_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Student student = mData.get(position);
        holder.name.setText(student.getUserName());
        holder.classNames.setText(student.getSchoolClassNames());
        // The state is set on every bind, because recycled holders still carry the check state of
        // their previous row.
        holder.check.setSelected(mCheckedIds.contains(student.getUserId()));
        // mListener is read when the click happens, so a listener set after binding still gets the
        // tap.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(v, student);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView check;
        final TextView name;
        final TextView classNames;

        Holder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.student_sort_edit_list_adapter_check);
            name = itemView.findViewById(R.id.student_sort_edit_list_adapter_name);
            classNames = itemView.findViewById(R.id.student_sort_edit_list_adapter_class);
        }
    }
}
