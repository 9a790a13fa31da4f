/*
 * A dialog listing student names, filtered live by a search box. The caller builds it with
 * newInstance, which stores tip and title in the arguments, then passes one or two student lists.
 * initView wires the list, search box and close button and fills the list once. Each edit of the
 * search text runs filter(), which rebuilds the adapter from both lists, the second list's names
 * marked as done, and rewrites the title with the first list's count.
 */
package com.xh.common.widget;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xh.common.base.BaseDialogFragment;
import com.xh.common.bean.StudentAnswerInfo;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A list of students under a title (e.g. those who have not answered), with a search box that
 * narrows it by name or initials. An optional second list is shown after them, marked as done.
 */
public class ChoiceSearchStudentDialogFragment extends BaseDialogFragment {

    /**
     * Argument keys under which newInstance stores the tip and title for initView and filter to
     * read back.
     */
    private static final String KEY_TIP = "tip";
    private static final String KEY_TITLE = "title";

    /**
     * The fragment keeps its own copies of the lists given to setStudentAnswerInfos, so later
     * changes to the caller's lists are not seen.
     */
    private final ArrayList<StudentAnswerInfo> students = new ArrayList<>();
    private final ArrayList<StudentAnswerInfo> otherStudents = new ArrayList<>();
    /**
     * Stays null until initView runs; setStudentAnswerInfos checks it to know whether the list can
     * be redrawn yet.
     */
    private ArrayAdapter<String> adapter;
    private TextView tvTitle;

    /** tip: a line under the title, may be null. */
    public static ChoiceSearchStudentDialogFragment newInstance(String tip, String title) {
        ChoiceSearchStudentDialogFragment fragment = new ChoiceSearchStudentDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TIP, tip);
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as passing no second list: only the title's students are shown.
     */
    public ChoiceSearchStudentDialogFragment setStudentAnswerInfos(ArrayList<StudentAnswerInfo> list) {
        return setStudentAnswerInfos(list, null);
    }

    /** list: the students the title is about; others: the rest, shown after them. */
    public ChoiceSearchStudentDialogFragment setStudentAnswerInfos(ArrayList<StudentAnswerInfo> list, ArrayList<StudentAnswerInfo> others) {
        // Both lists are cleared first, so a second call replaces the earlier data instead of
        // adding to it; a null list leaves that list empty.
        students.clear();
        otherStudents.clear();
        if (list != null) {
            students.addAll(list);
        }
        if (others != null) {
            otherStudents.addAll(others);
        }
        // Before the view exists there is nothing to redraw, because initView will call filter
        // itself; afterwards the list is rebuilt at once with the full, unfiltered set.
        if (adapter != null) {
            filter("");
        }
        return this;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.choice_search_student_dialog_fragment;
    }

    @Override
    protected void initView() {
        // An empty Bundle stands in when no arguments were set, so the reads below give null
        // instead of failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        tvTitle = generateFindViewById(R.id.tv_choice_search_title);
        TextView tvTip = generateFindViewById(R.id.tv_choice_search_tip);
        String tip = args.getString(KEY_TIP);
        tvTip.setText(tip);
        // The tip line takes no space when the tip is null or empty.
        tvTip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        ListView listView = generateFindViewById(R.id.lv_choice_search_students);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        EditText etSearch = generateFindViewById(R.id.et_choice_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters again after every edit, so the list always matches the current search
                // text.
                filter(s.toString());
            }
        });
        generateFindViewById(R.id.iv_choice_search_close).setOnClickListener(v -> dismiss());
        // First fill, with every student shown.
        filter("");
    }

    private void filter(String key) {
        String title = getArguments() == null ? "" : getArguments().getString(KEY_TITLE, "");
        // The count is always the size of the first list, whatever the search key, e.g. a title
        // with 5 students reads title（5人） even when the search leaves 2 names.
        tvTitle.setText(title + "（" + students.size() + "人）");
        List<String> names = new ArrayList<>();
        for (StudentAnswerInfo info : students) {
            if (matches(info, key)) {
                names.add(info.getStuName());
            }
        }
        for (StudentAnswerInfo info : otherStudents) {
            if (matches(info, key)) {
                // Students from the second list come after the first list's and carry a done mark.
                names.add(info.getStuName() + "（已完成）");
            }
        }
        // Replaces the adapter contents in one pass, which also refreshes the ListView.
        adapter.clear();
        adapter.addAll(names);
    }

    private static boolean matches(StudentAnswerInfo info, String key) {
        // A null or empty key matches every student.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        // Trims and lower-cases the key with Locale.ROOT, so matching does not depend on the
        // device language, then tests it as a substring of the name or the letters field. A key of
        // only spaces trims to empty and then matches any student whose name or letters is not
        // null.
        String k = key.trim().toLowerCase(Locale.ROOT);
        return (info.getStuName() != null && info.getStuName().toLowerCase(Locale.ROOT).contains(k))
                || (info.getLetters() != null && info.getLetters().toLowerCase(Locale.ROOT).contains(k));
    }
}
