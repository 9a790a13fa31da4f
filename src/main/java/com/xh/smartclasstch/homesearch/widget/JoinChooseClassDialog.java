/*
 * Dialog where the user picks one or more of their classes to join a class room. The constructor
 * loads the class list off the main thread into the adapter. Each row tap toggles that class in a
 * map keyed by class id, which the adapter also reads. On confirm, every picked class becomes an
 * ApplyClassBean holding its students' user ids, looked up through the relation helper, and the
 * list goes to the listener. setClassDetail must be called after construction, because it writes
 * into a view that findView binds.
 */
package com.xh.smartclasstch.homesearch.widget;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class JoinChooseClassDialog extends BaseDialog {
    private TextView tvClassName;
    private RecyclerView recycleView;
    private TextView tvConfirm;
    private ClassRoomDetail classRoomDetail;
    /**
     * 选择的班级
     */

    private HashMap<Long, ClassDetail> chooseClass = new HashMap<>();
    private JoinClassAdapter joinClassAdapter;
    private ClassStudentRelationDaoHelper classStudentRelationDaoHelper;

    public JoinChooseClassDialog(BaseActivity activity) {
        super(activity);
        setContentView(R.layout.join_class_dialog);
        findView();
        initData();
    }

    private void findView() {
        tvClassName = findViewById(R.id.tv_class_name);
        recycleView = findViewById(R.id.recycle_view);
        tvConfirm = findViewById(R.id.tv_confirm);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));

        joinClassAdapter = new JoinClassAdapter(chooseClass);
        recycleView.setAdapter(joinClassAdapter);
        // A tap toggles the class: tapping a picked class removes it and tapping an unpicked one
        // adds it.
        joinClassAdapter.setOnItemClickListener((adapter, view, position) -> {

            // 修改当前选择的班级 拿到数据
            ClassDetail classDetail = joinClassAdapter.getItem(position);
            if (classDetail != null) {
                long classId = classDetail.getClassId();
                if (chooseClass.containsKey(classId)) {
                    // 存在 移除
                    chooseClass.remove(classDetail.getClassId());
                } else {

                    // 不存在  增添
                    chooseClass.put(classDetail.getClassId(), classDetail);
                }
            }
            // Only this row is redrawn, and it is redrawn even when the item was null.
            joinClassAdapter.notifyItemChanged(position);

        });
        tvConfirm.setOnClickListener(v -> {
            // With nothing picked, a toast is shown and the dialog stays open.
            if (chooseClass.size() == 0) {
                ToastUtils.showLong("请选择班级");
            } else {
                if (onChooseConfirmClickListener != null) {
                    ArrayList<ApplyClassBean> applyClassBeans = new ArrayList<>();
                    Collection<ClassDetail> classDetails = chooseClass.values();

                    for (ClassDetail detail : classDetails) {

                        ApplyClassBean applyClassBean = new ApplyClassBean();
                        applyClassBean.setClassId(detail.getClassId());
                        applyClassBean.setClassType(detail.getClassType());
                        applyClassBean.setClassName(detail.getClassName());
                        ArrayList<Long> ids = new ArrayList<>();
                        // Reads the class's student relations through the helper that initData
                        // set; relations with no student are skipped, so a class with no students
                        // sends an empty id list.
                        ArrayList<ClassStudentRelation> list = this.classStudentRelationDaoHelper.queryList(detail.getClassId());
                        if (list != null && list.size() > 0) {
                            for (ClassStudentRelation classStudentRelation : list) {
                                Student student = classStudentRelation.getStudent();
                                if (student != null) {
                                    ids.add(student.getUserId());
                                }
                            }
                        }
                        applyClassBean.setTotalIds(ids);
                        applyClassBeans.add(applyClassBean);
                    }


                    onChooseConfirmClickListener.onChooseConfirm(applyClassBeans);

                }
                // The dialog closes after any non-empty confirm, even when no listener is set.
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initData() {
        // The helper is stored before the async load starts, and the confirm handler only reads it
        // when the button is pressed.
        classStudentRelationDaoHelper = ClassStudentRelationDaoHelper.getInstance();
        new AbstractRxAsyncTask<ArrayList<ClassDetail>>() {

            @Override
            protected ArrayList<ClassDetail> call() {
                return ClassDetailDaoHelper.getInstance().queryClassList(false);
            }

            @Override
            protected void onResult(ArrayList<ClassDetail> result) {
                // Runs with the loaded classes and replaces the adapter's rows; the map of picks
                // is left as it is.
                joinClassAdapter.setNewData(result);
            }

            @Override
            protected void onCompleted() {
                super.onCompleted();
            }
        }.execute();

    }

    /**
     * Needs a non-null room: its name is read at once, and a null room throws a
     * NullPointerException.
     */
    public void setClassDetail(ClassRoomDetail classRoomDetail) {
        this.classRoomDetail = classRoomDetail;
        tvClassName.setText("课程" + "《" + this.classRoomDetail.getClassroomName() + "》");
    }

    public interface OnChooseConfirmClickListener {
        void onChooseConfirm(ArrayList<ApplyClassBean> classDetail);
    }

    private OnChooseConfirmClickListener onChooseConfirmClickListener;

    public void setOnChooseConfirmClickListener(OnChooseConfirmClickListener listener) {
        this.onChooseConfirmClickListener = listener;
    }
}
