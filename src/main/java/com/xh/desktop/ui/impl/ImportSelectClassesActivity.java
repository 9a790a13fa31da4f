/*
 * Lists the teacher's classrooms page by page through ImportSelectClassesPresenter and imports the
 * tasks of a tapped one into the current classroom's prepare desktop. Three flags steer paging:
 * keyWordMode, which the presenter reads back through isKeyWordSearchMode; loading, set before
 * each presenter request and cleared by either callback; and loadFinish, which stops paging after
 * the last page. A tap asks for confirmation, then posts the import. On success it sends two
 * refresh messages and closes the screen.
 */
package com.xh.desktop.ui.impl;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.desktop.presenter.impl.ImportSelectClassesPresenter;
import com.xh.desktop.ui.IImportSelectClassesView;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Imports the tasks of another of the teacher's classrooms into the current classroom's prepare
 * desktop: the classrooms are listed page by page (or searched by name), a tap asks and imports.
 */
public class ImportSelectClassesActivity extends BaseActivity<IImportSelectClassesView, ImportSelectClassesPresenter>
        implements IImportSelectClassesView {

    private EditText etKeyword;
    private TextView tvEmpty;
    private BaseQuickAdapter<ClassRoomDetail, BaseViewHolder> adapter;
    /**
     * True while the latest search used a non-empty keyword.
     */
    private boolean keyWordMode;
    /**
     * Copied from each answer's isLoadFinish; while it is true, the scroll listener asks for no
     * more pages.
     */
    private boolean loadFinish;
    /**
     * Keeps page requests from overlapping: set before each presenter call and cleared in both
     * onSearchClassBack and onSearchClassFailed.
     */
    private boolean loading;

    @Override
    public int getLayoutResId() {
        return R.layout.import_select_classes_activity;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    public ImportSelectClassesPresenter initPresenter() {
        return new ImportSelectClassesPresenter();
    }

    @Override
    public void initView() {
        etKeyword = findViewById(R.id.import_classes_keyword);
        tvEmpty = findViewById(R.id.import_classes_empty);
        findViewById(R.id.import_classes_back).setOnClickListener(v -> finish());
        findViewById(R.id.import_classes_search).setOnClickListener(v -> search());
        RecyclerView list = findViewById(R.id.import_classes_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new BaseQuickAdapter<ClassRoomDetail, BaseViewHolder>(R.layout.import_select_classes_item, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, ClassRoomDetail item) {
                helper.setText(R.id.import_classes_item_name, item.getClassroomName());
                helper.setText(R.id.import_classes_item_class, item.getClassName());
            }
        };
        // The position indexes the adapter's own data, which holds only the filtered classroom
        // rows.
        adapter.setOnItemClickListener((a, view, position) -> confirmImport(adapter.getData().get(position)));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for when the last visible row is the last item, for
                // example position 19 of 20 items. Nothing is asked for while a request is pending
                // or after the last page.
                if (!loading && !loadFinish && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loading = true;
                    presenter.searchClasses();
                }
            }
        });
        // The first page loads as soon as the views exist.
        showProgress("");
        loading = true;
        presenter.searchClasses();
    }

    private void search() {
        // Blank or whitespace-only input turns keyword mode off and goes back to the full list,
        // with null meaning no subject filter.
        String keyword = etKeyword.getText().toString().trim();
        keyWordMode = !TextUtils.isEmpty(keyword);
        loading = true;
        if (keyWordMode) {
            showProgress("");
            // Only the keyword path shows a progress dialog here.
            presenter.updateSearchKeyWord(keyword);
        } else {
            presenter.updateSearchConditions(null);
        }
    }

    @Override
    public boolean isKeyWordSearchMode() {
        return keyWordMode;
    }

    @Override
    public void onSearchClassBack(ClassRoomListResponseBean bean, boolean isFirstPage, boolean isLoadFinish) {
        loading = false;
        loadFinish = isLoadFinish;
        ArrayList<ClassRoomDetail> page = new ArrayList<>();
        // Rows without a classroom id are dropped, so a page can add fewer rows than the server
        // sent, or none.
        for (ClassRoomDetail item : bean.getData().getPage()) {
            // folders and other rows are not classrooms
            if (!TextUtils.isEmpty(item.getClassroomId())) {
                page.add(item);
            }
        }
        // A first page replaces the list, for example after a new search; later pages are
        // appended.
        if (isFirstPage) {
            adapter.setNewData(page);
        } else {
            adapter.addData(page);
        }
        // The empty label goes by the rows kept after filtering, so a first page made only of
        // non-classroom rows still shows it.
        tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSearchClassFailed() {
        loading = false;
        // A failed page keeps the rows already shown and leaves loadFinish as it was, so scrolling
        // can try again.
        ToastUtils.showShort("获取课堂失败");
    }

    private void confirmImport(ClassRoomDetail source) {
        // Only the second button, labelled 导入, starts the import; the first button's handler does
        // nothing itself.
        CommonDialogHelper.getInstance()
                .setMsgContent(getString(R.string.import_select_classes_activity_confirm, source.getClassroomName()))
                .setSingleLine(false)
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        importTasks(source.getClassroomId());
                    }
                })
                .setSecButtonText("导入")
                .show(true);
    }

    private void importTasks(String sourceClassroomId) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // The path names the current classroom as the target; the body names the source classroom
        // and the current prepare desktop.
        String url = String.format(Locale.ROOT, "/api/v1/teachers/%d/classrooms/%s/import", config.getUserId(),
                config.getClassRoomId());
        Map<String, String> body = new HashMap<>();
        body.put("sourceClassroomId", sourceClassroomId);
        body.put("desktopId", config.getPrepareClassRoomDeskTopId());
        showProgress("");
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, body, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                hideProgress();
                // A non-200 answer shows its message and keeps the screen open, so the teacher can
                // pick again.
                if (bean.getCode() != 200) {
                    ToastUtils.showShort(bean.getMsg());
                    return;
                }
                ToastUtils.showShort("导入成功");
                // Both refresh messages go out before the screen closes.
                ContextMessage.sendMsg("refresh_prepare_task_list", "");
                ContextMessage.sendMsg("action_tea_import_success", "");
                finish();
            }

            @Override
            public void failedCallBack(int code, String msg) {
                hideProgress();
                ToastUtils.showShort(msg);
            }
        });
    }
}
