/*
 * Shows one transcript screen. initView builds the list and calls loadTranscript with the
 * "BATCH_NO" and "TranscriptType" extras. The GET request's success callback fills the title and
 * the adapter, and every failure path shows the empty view and toasts the message. One lectureNum
 * on the adapter serves all rows and is set from the answer before the rows are bound.
 */
package com.xh.comm.transcript;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.smartclasstch.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import frame.activity.FrameActivity;

/**
 * Transcript of a course: every student with the lectures completed. Extras: "BATCH_NO" the
 * classroom (TranscriptType 1, the default) or the course folder (TranscriptType 2).
 */
public class TranscriptActivity extends FrameActivity {

    /**
     * These are the two values of the "TranscriptType" extra, sent unchanged as the request's
     * "type" parameter.
     */
    public static final int TYPE_CLASSROOM = 1;
    public static final int TYPE_FOLDER = 2;

    private TextView tvTitle;
    private TextView tvEmpty;
    private StudentAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.transcript_activity;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tvTranscriptTitle);
        tvEmpty = findViewById(R.id.tvTranscriptEmpty);
        findViewById(R.id.ivTranscriptBack).setOnClickListener(v -> finish());
        RecyclerView rvStudents = findViewById(R.id.rvTranscript);
        rvStudents.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StudentAdapter();
        rvStudents.setAdapter(adapter);
        // A missing "TranscriptType" extra falls back to TYPE_CLASSROOM, while a missing
        // "BATCH_NO" puts null into the parameters.
        loadTranscript(getIntent().getStringExtra("BATCH_NO"), getIntent().getIntExtra("TranscriptType", TYPE_CLASSROOM));
    }

    private void loadTranscript(String batchNo, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("batchNo", batchNo);
        params.put("type", type);
        // The progress shown here is hidden first thing in whichever callback runs.
        showProgress();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/courseCenter/transcript", params,
                new BaseRequestCallBack<TranscriptResBean>() {
                    @Override
                    public void successCallBack(TranscriptResBean bean) {
                        hideProgress();
                        // A transport success with a code other than 200, or with no data, is
                        // handled like a failure and toasts the server's msg.
                        if (bean.getCode() != 200 || bean.data == null) {
                            ToastUtils.showShort(bean.getMsg());
                            tvEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        tvTitle.setText(bean.data.name);
                        // lectureNum has to be set before setNewData, because the rows bound after
                        // it read lectureNum as each student's total.
                        adapter.lectureNum = bean.data.lectureNum;
                        adapter.setNewData(bean.data.students);
                        // The empty view also covers an answer whose students list is null or
                        // empty.
                        tvEmpty.setVisibility(bean.data.students == null || bean.data.students.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        hideProgress();
                        ToastUtils.showShort(msg);
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }

    static class StudentAdapter extends BaseQuickAdapter<TranscriptStudent, BaseViewHolder> {
        int lectureNum;

        StudentAdapter() {
            super(R.layout.transcript_activity_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, TranscriptStudent item) {
            helper.setText(R.id.tvTranscriptName, item.userName);
            // Each row shows completed lectures over the course total, so 3 of 10 lectures reads
            // "3/10".
            helper.setText(R.id.tvTranscriptCompleted, item.completedNum + "/" + lectureNum);
        }
    }

    /**
     * Only data is declared here; the code and msg read in successCallBack come from BaseResBean.
     */
    static class TranscriptResBean extends BaseResBean {
        Transcript data;
    }

    static class Transcript {
        String name;
        int lectureNum;
        List<TranscriptStudent> students;
    }

    static class TranscriptStudent {
        long userId;
        String userName;
        int completedNum;
    }
}
