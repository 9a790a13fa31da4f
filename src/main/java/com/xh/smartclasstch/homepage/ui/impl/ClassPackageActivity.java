/*
 * Shows one class package's classes by hosting a detail-type ClassListFragment, and adds a filter
 * menu, a rename bar, a share confirmation and a top bar for batch selection around it. The sort
 * position picked in the filter menu is saved per package in XHSPUtil under a key built from the
 * package id, and initView reads it back as the menu's default. Renaming opens from the filter
 * menu through showRename. doChangePackageName then passes the trimmed text to the presenter,
 * whose success callback updates the title, hides the bar and broadcasts the new name. The static
 * point holds the last touch-down so the filter menu opens where the user tapped.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.customview.DragFoldLayout;
import com.xh.business_module.menu.FilterGeneralMenu;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.requestbean.PackageNameChangeBean;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.presenter.impl.ClassPackagePresenter;
import com.xh.smartclasstch.homepage.ui.IClassPackageView;
import com.xh.smartclasstch.homepage.ui.IEditStatusView;
import com.xh.smartclasstch.homepage.widget.TopEditView;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.utils.KeyBoardUtils;

import java.util.ArrayList;

public class ClassPackageActivity extends
        BaseActivity<IClassPackageView, ClassPackagePresenter> implements
        IClassPackageView, IEditStatusView, TopEditView.OnEditChangeListener,
        View.OnClickListener {
    /**
     * Bundle key for the package name, which initView reads as the first title and showRename uses
     * to prefill the input.
     */
    public final static String KEY_PACKAGE_NAME = "key_package_name";
    private String packageId = "";
    /**
     * Static, so every instance shares it; dispatchTouchEvent overwrites it on each ACTION_DOWN
     * and showFilterView passes it to the menu's show call.
     */
    public static Point point = new Point();
    private EditText etInput;
    private TextView tvNum;
    private TopEditView topEditView;
    private ClassListFragment classListFragment;
    private RelativeLayout rlMainView;
    private TextView tvTitle;
    private View ivBack;
    private View ivFilter;
    /**
     * Index of the selected filter item, written to XHSPUtil per package whenever a sort item is
     * chosen.
     */
    private int defaultPosition;
    /**
     * Current package name, which seeds the rename field and is replaced after a successful
     * rename.
     */
    private String foldName;
    private View rlInput;
    private View tvSend;

    @Override
    protected boolean isFullScreenWithStatusBar() {
        // Sets the status bar color as a side effect; returning false keeps the activity out of
        // full-screen mode.
        mStatusBarHelper.setStatusBarColor(R.color.project_bg);
        return false;
    }

    @Override
    public int getLayoutResId() {
        return ScreenConfig.isShowWxQrCode() ? R.layout.activity_class_package_detail_big_screen : R.layout.activity_class_package_detail;
    }

    @Override
    public void initView() {
        // Expects the intent to carry a bundle extra named "bundle" holding key_package_id and
        // KEY_PACKAGE_NAME; without it the getString calls fail on null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        packageId = bundle.getString("key_package_id");
        // When nothing is stored, the default sort position is 2 for the three app roles tested
        // here and 1 for the others. The key ends with packageId, so a package "p7" reads
        // "tea_package_order_positionp7" and each package keeps its own choice.
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isCourseMakerCenter())
            defaultPosition = XHSPUtil.get("tea_package_order_position" + packageId, 2);
        else
            defaultPosition = XHSPUtil.get("tea_package_order_position" + packageId, 1);
        ivFilter = generateFindViewById(R.id.iv_filter);
        topEditView = generateFindViewById(R.id.top_edit_view);
        tvTitle = generateFindViewById(R.id.tv_title);
        ivBack = generateFindViewById(R.id.iv_back);
        rlInput = generateFindViewById(R.id.rl_input);
        etInput = generateFindViewById(R.id.et_input);
        tvSend = generateFindViewById(R.id.tv_send);
        tvNum = generateFindViewById(R.id.tv_num);
        foldName = bundle.getString(KEY_PACKAGE_NAME);
        tvTitle.setText(foldName);
        // The fragment owns the list, selection and creation for this packageId; the activity only
        // forwards UI events to it.
        classListFragment = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.DETAIL, packageId);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, classListFragment).commit();
        // Must run after the views are looked up, because it sets listeners on them.
        initListener();
        findViewById(R.id.llNewClass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classListFragment.checkAndGoCreatePage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (ScreenConfig.isShowWxQrCode()) {
            DragFoldLayout drag_fold_layout = generateFindViewById(R.id.drag_fold_layout);
            drag_fold_layout.blueStyle();
        }
    }

    private void initListener() {
        ivFilter.setOnClickListener(this);
        topEditView.setOnCallBackListener(this);
        ivBack.setOnClickListener(this);
        rlInput.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        // The keyboard's Done action submits the rename the same way the send button does.
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                this.doChangePackageName();
                return true;
            }
            return false;
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 18 characters remain, counted on the untrimmed text: "Math"
                // has length 4, so the counter shows 14, and empty text shows 18.
                String currentNameStr = etInput.getText().toString();
                int length = currentNameStr.length();
                int num = 18 - length;
                if (!TextUtils.isEmpty(currentNameStr)) {
                    tvNum.setText(String.valueOf(num));
                } else {
                    tvNum.setText("18");
                }
            }
        });
    }

    private void doChangePackageName() {
        // The name is trimmed before the empty check, so whitespace-only input gets the toast and
        // never reaches the presenter.
        String packageName = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(packageName)) {
            ToastUtils.showShort(getString(R.string.str_change_name_empty_tip));
            return;
        }
        presenter.doChangePackageName(packageName, packageId);
    }

    @Override
    public void changeNameSuccessCallBack(String packageName) {
        this.foldName = packageName;
        tvTitle.setText(packageName);
        hide(true);
        ContextMessage.sendMsg("action_rename_package_name", new PackageNameChangeBean(packageId, foldName));
    }

    @Override
    public ClassPackagePresenter initPresenter() {
        return new ClassPackagePresenter(this);
    }

    @Override
    public void setNum(String num) {
        topEditView.setChooseNum(num);
    }

    @Override
    public void setCheckAll(boolean isCheckAll) {
        topEditView.setChecked(isCheckAll);
    }

    @Override
    public void setEditStatus(boolean isShow) {
        topEditView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isCheckAll() {
        return topEditView.isCheckAll();
    }

    @Override
    public void onCheckChange(boolean isCheckAll) {
        classListFragment.setAllSelectStatus(isCheckAll);
    }

    @Override
    public void onCancelClick() {
        topEditView.setVisibility(View.GONE);
        classListFragment.cancelEditMode();
    }

    @Override
    protected void netWorkChange(boolean netWorkState, int connectType) {

    }

    @Override
    public void onClick(View v) {
        // Back, filter and rl_input track the click and return early; send and any other id fall
        // through to the single tracking call at the end, so each click is tracked once.
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        } else if (i == R.id.iv_filter) {
            showFilterView();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        } else if (i == R.id.rl_input) {
            // Tapping the rl_input area closes the rename bar but keeps the typed text, because
            // isReset is false.
            hide(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        } else if (i == R.id.tv_send) {
            // 确认改名称
            doChangePackageName();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * isReset clears the text, and callers pass true only after a successful rename. Switching
     * back to ADJUST_NOTHING undoes the ADJUST_RESIZE that showKeyBoard sets.
     */
    private void hide(boolean isReset) {
        if (isReset) {
            etInput.setText("");
        }
        rlInput.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        KeyBoardUtils.closeKeyboard(etInput);
    }

    private void showRename() {
        // The bar opens prefilled with the current name and focused, with the caret at the end and
        // the keyboard shown.
        rlInput.setVisibility(View.VISIBLE);
        etInput.setCursorVisible(true);
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        etInput.setText(foldName);
        etInput.requestFocus();
        // The caret is moved only for non-empty text, and any exception from setSelection is
        // caught and printed.
        if (!TextUtils.isEmpty(etInput.getText().toString())) {
            int textLength = etInput.getText().length();
            if (textLength > 0) {
                try {
                    etInput.setSelection(textLength);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        showKeyBoard();
    }

    /**
     * 展示筛选框
     */
    private void showFilterView() {
        ArrayList<FilterItem> packageFilterItems = FilterItemsAbilitiesHelper.getInstance().getPackageFilterItems();
        // When the shared helper's item list is empty, only a toast is shown and no menu opens.
        if (Utils.isListEmpty(packageFilterItems)) {
            ToastUtils.showShort("筛选条件为空");
            return;
        }
        FilterGeneralMenu popWindow = new FilterGeneralMenu(Utils.getContext(), ivFilter);
        // defaultPosition marks the current choice in the menu.
        popWindow.initData(packageFilterItems, defaultPosition);
        popWindow.setOnItemSelectedListener(new FilterGeneralMenu.OnItemSelectedListener() {
            @Override
            public void itemSelected(int position, FilterItem item) {
                // -2: 分享, -1: 重命名
                if (item.getType() == -2) {
                    showShareDialog();
                } else if (item.getType() != -1) {
                    defaultPosition = position;
                    XHSPUtil.put("tea_package_order_position" + packageId, defaultPosition);
                    classListFragment.setPackageFilter(item);
                } else {
                    // 点击重命名
                    showRename();
                }
            }

            @Override
            public void onDialogDismiss() {

            }
        });
        // The menu is anchored at the last touch-down recorded by dispatchTouchEvent.
        popWindow.show(point);
    }

    /**
     * 展示分享弹框
     */
    private void showShareDialog() {
        // The button labels are HTML font tags, and the share color depends on the app role. Only
        // the second button acts, asking the presenter to share this packageId.
        String defaultText = "确定分享本课程至校本？";
        String firstButtonText = "<font color='#666666'>不分享</font>";
        String secButtonText = RoleJudgmentHelper.getInstance().isYunKeTangApp() ? "<font color='#3082FC'>分享</font>" : "<font color='#00A95F'>分享</font>";
        CommonNewInstanceDialogHelper.getInstance()
                .setMsgContent(defaultText)
                .setFirstButtonText(firstButtonText)
                .setSecButtonText(secButtonText)
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        // 不分享
                    }

                    @Override
                    public void secButtonClick() {
                        // 分享
                        presenter.requestPageShare(packageId);
                    }
                }).show(false);
    }


    /**
     * 显示软键盘
     */
    private void showKeyBoard() {
        // ADJUST_RESIZE lets the window resize while the rename keyboard is open; hide and the
        // action_show_package event set it back to ADJUST_NOTHING.
        getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager inputManager = (InputMethodManager) etInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(etInput, 0);
        }
    }

    /**
     * 监听点击位置区域
     *
     * @param ev ev
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are saved before normal dispatch, so point already holds the tap
        // that opens the filter menu.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMsgEvent(String action, Object message) {
        super.onMsgEvent(action, message);
        if (TextUtils.equals(action, "action_show_package")) {
            // Resets the soft input mode to ADJUST_NOTHING, as hide does, when action_show_package
            // arrives.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }
}
