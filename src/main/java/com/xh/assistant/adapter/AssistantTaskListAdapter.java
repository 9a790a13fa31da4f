package com.xh.assistant.adapter;

import com.xh.business_module.db.TaskDetail;
import com.xh.simpledesktop.adapter.SimpleTaskListAdapter;

import java.util.List;

/**
 * Task list of the assistant desktop: the same rows, selection and item updates as the simple
 * desktop's list.
 */
public class AssistantTaskListAdapter extends SimpleTaskListAdapter {

    public AssistantTaskListAdapter(List<TaskDetail> data) {
        super(data);
    }
}
