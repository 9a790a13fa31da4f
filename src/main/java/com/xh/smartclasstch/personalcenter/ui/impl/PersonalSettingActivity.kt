/*
 * Shows a personal settings screen: the user's nickname, school and subjects, a screen-record mode
 * row, an answer-mode row, and two two-column grids of permission items, one with live switches
 * and one with bulk open and close buttons. initView finds every view, decides which rows are
 * visible, fills in the current values and only then builds the adapters. Changes go to
 * PersonalCenterPresenter, and its results come back through the IPersonalCenterView overrides
 * such as callBackPermission and updateSuccess. The screen also registers listeners on the
 * ScreenRecordManager and AppPermissionManager singletons in initViewListener and releases them in
 * onDestroy. Hidden tap and hold gestures open developer tools.
 */
package com.xh.smartclasstch.personalcenter.ui.impl

import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.app.TeacherApplication
import com.xh.authority.AppPermissionManager
import com.xh.authority.OnGetPermissionHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.log.LogReportHelper
import com.xh.common.base.BaseActivity
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonNewInstanceInputDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.MessageDialogFragment
import com.xh.dns.DnsManager
import com.xh.filecheck.FileCheckManager
import com.xh.log.LogManager
import com.xh.recordscreen.ScreenRecordManager
import com.xh.smartclasstch.R
import com.xh.smartclasstch.personalcenter.helper.PersonalPermission
import com.xh.smartclasstch.personalcenter.helper.PersonalPermissionBean
import com.xh.smartclasstch.personalcenter.helper.ShowSubjectHelper
import com.xh.smartclasstch.personalcenter.presenter.impl.PersonalCenterPresenter
import com.xh.smartclasstch.personalcenter.ui.IPersonalCenterView
import com.xh.xhcore.common.util.XHAppUtil
import com.xuehai.provider.core.db.CPVDUserData
import com.xuehai.provider.core.dto.CPVDUser
import frame.toast.UnifiedToast

class PersonalSettingActivity : BaseActivity<IPersonalCenterView, PersonalCenterPresenter>(), IPersonalCenterView {
    private var mIvPressBack: ImageView? = null
    private var mNestedScrollView: NestedScrollView? = null
    private var mLlUploadLog: LinearLayout? = null
    private var mSivUserAvatar: ShapeableImageView? = null
    private var mTvNickName: TextView? = null
    private var reLoadDataDialog: MessageDialogFragment? = null
    private var mIvEdit: ImageView? = null
    private var mTvSchoolName: TextView? = null
    private var mTvSubjectName: TextView? = null
    private var mRecyclerViewDefault: RecyclerView? = null
    private var mRecyclerViewBulk: RecyclerView? = null
    private var mSwitchAdapter: PersonalSwitchAdapter? = null
    private var mSwitchAdapterBulk: PersonalSwitchAdapter? = null
    private var mTvVersionInfo: AppCompatTextView? = null
    private var mTvDefaultTitle: AppCompatTextView? = null
    private var mTvBulkOperationTitle: AppCompatTextView? = null
    /**
     * Last value read from AppPermissionManager for code 106 in setAnswerMode; it selects the
     * answer-mode icon and label.
     */
    private var answerMachine = false
    private var agentCheckId = 0
    /**
     * Counts nickname taps for showFileCheckDialog. Nothing resets it except reaching eight, so
     * the taps need not be consecutive.
     */
    private var clickNickNameTimes = 0
    /**
     * Counts avatar taps for showIpDialog. It only advances while getEnvironment() is not 1.
     */
    private var clickNameTimes = 0

    private var mGroupAnswerType: ConstraintLayout? = null
    private var mIvAnswerType: AppCompatImageView? = null
    private var mTvAnswerType: AppCompatTextView? = null
    private var mTvAnswerTypeTip: AppCompatTextView? = null

    private var mGroupRecord: ConstraintLayout? = null
    private var mIvRecordType: AppCompatImageView? = null
    private var mTvRecordType: AppCompatTextView? = null
    private var mTvRecordTip: AppCompatTextView? = null

    /**
     * Holds at most one tip popup at a time; showTipPopupWindow dismisses the old one before
     * replacing it, and onDestroy dismisses whatever is still showing.
     */
    private var popupShareInfoWindow: PopupWindow? = null

    private var personalRecordLayout: PersonalRecordLayout? = null


    override fun getLayoutResId(): Int {
        return R.layout.layout_activity_personal_setting
    }

    override fun initPresenter(): PersonalCenterPresenter {
        return PersonalCenterPresenter(this)
    }

    override fun initView() {
        mIvPressBack = findViewById(R.id.ivPressBack)
        // The back button gets a top margin and the scroll view gets top padding equal to the
        // status bar, so the content does not sit under it; nativeStatusBarIsDark returns false
        // for the same screen.
        StatusBarUtil.setMarginWithStatusBarView(mIvPressBack!!)
        mNestedScrollView = findViewById(R.id.nested_scroll_view)
        StatusBarUtil.setPaddingWithStatusBarView(mNestedScrollView!!)
        mLlUploadLog = findViewById(R.id.llUploadLog)
        mSivUserAvatar = findViewById(R.id.siv_user_avatar)
        mTvNickName = findViewById(R.id.tvNickName)
        mIvEdit = findViewById(R.id.ivEdit)
        mTvSubjectName = findViewById(R.id.tvSubjectName)
        mTvSchoolName = findViewById(R.id.tvSchoolName)
        mGroupAnswerType = findViewById(R.id.group_answer_type)
        mIvAnswerType = findViewById(R.id.iv_answer_type)
        mTvAnswerType = findViewById(R.id.tv_answer_type)
        mTvAnswerTypeTip = findViewById(R.id.tv_answer_type_tip)
        mGroupRecord = findViewById(R.id.group_record)
        mIvRecordType = findViewById(R.id.iv_record_type)
        mTvRecordType = findViewById(R.id.tv_record_type)
        mTvRecordTip = findViewById(R.id.tv_record_tip)
        mTvDefaultTitle = findViewById(R.id.tv_default_title)
        mRecyclerViewDefault = findViewById(R.id.recycler_view_default)
        mTvBulkOperationTitle = findViewById(R.id.tv_bulk_operation_title)
        mRecyclerViewBulk = findViewById(R.id.recycler_view_bulk)
        mTvVersionInfo = findViewById(R.id.tvVersionInfo)
        mIvEdit?.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.icon_edit_tea_name))
        mTvVersionInfo?.text = "当前版本: " + XHAppUtil.getVersionName()
        // Visibility is settled before initData fills the values, and initAdapter runs last, so
        // mSwitchAdapter is still null while initData issues its permission request.
        setRecordTypeVisible()
        setAnswerTypeVisible()
        initData()
        initAdapter()
    }

    private fun setAnswerTypeVisible() {
        // Only the YunKeTang role sees the answer-mode row; every other role gets GONE, which also
        // removes its space from the layout.
        val isShow = RoleJudgmentHelper.getInstance().isYunKeTangApp
        mGroupAnswerType?.visibility = if (isShow) View.VISIBLE else View.GONE

    }

    private fun setRecordTypeVisible() {
        val isZYunKeTangApp = RoleJudgmentHelper.getInstance().isYunKeTangApp
        // Both conditions must hold: the app role is YunKeTang or LianYunKe, and the record
        // manager reports at least one of the MP4 or CWP permissions. For example, a LianYunKe app
        // with only the CWP permission shows the row, while any other role never does.
        val isHasPermission =
            (isZYunKeTangApp || RoleJudgmentHelper.getInstance().isLianYunKeApp) && (ScreenRecordManager.getInstance().isHasMp4Permission
                    || ScreenRecordManager.getInstance().isHasCwpPermission)
        HLog.d(TAG, "initConfig: isHasPermission: $isHasPermission")
        mGroupRecord?.visibility = if (isHasPermission) View.VISIBLE else View.GONE
    }

    private fun initData() {
        mTvNickName?.text = ClassRoomConfig.getInstance().nickName
        val cpvdUser = TeacherApplication.getIns().cpvdUser
        mTvSchoolName?.text = cpvdUser?.schoolName
        mTvSubjectName?.text = ShowSubjectHelper.getInstance().showSubjectNames
        // Asks the presenter for the default switch states. Results arrive later through
        // callBackPermission, one permission code per call.
        presenter.getUserDefaultClassPermission()
        setRecordType(ScreenRecordManager.getInstance().recordType)
        setAnswerMode()
    }

    private fun setRecordType(recordType: Int) {
        // The default text stays in place only for the else branch. Types 1 and 2 overwrite it,
        // and 0 or any other value keeps "未开启" with the not-recording icon.
        var recordTypeText = "未开启"
        val recordTypeRes: Int
        when (recordType) {
            1 -> {
                recordTypeText = "精华版"
                recordTypeRes = R.drawable.icon_record_essence
            }
            2 -> {
                recordTypeText = "完整版"
                recordTypeRes = R.drawable.ic_weike
            }
            else -> {
                recordTypeRes = R.drawable.icon_unnrecord_screen
            }
        }
        mTvRecordTip?.text = recordTypeText
        mIvRecordType?.setImageResource(recordTypeRes)
    }

    private fun setAnswerMode() {
        // Re-read on every call rather than cached, so the permission listener can refresh this
        // row when code 106 changes.
        answerMachine = AppPermissionManager.getInstance().hasPermission(106)
        if (answerMachine) {
            mIvAnswerType?.setImageResource(R.drawable.icon_answer_machine)
            mTvAnswerTypeTip?.text = "答题器"
        } else {
            mIvAnswerType?.setImageResource(R.drawable.icon_surface_plate)
            mTvAnswerTypeTip?.text = "平板电脑"
        }
    }

    override fun nativeStatusBarIsDark(): Boolean {
        return false
    }

    override fun initViewListener() {
        // Every click handler runs its action first and then reports the click to the Sensors Data
        // auto-track helper.
        mIvPressBack!!.setOnClickListener { view: View? ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mSivUserAvatar!!.setOnClickListener { view: View? ->
            showIpDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mTvNickName!!.setOnClickListener { view: View? ->
            showFileCheckDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mIvEdit!!.setOnClickListener { view: View? ->
            editNickName()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mLlUploadLog!!.setOnClickListener { view: View? ->
            LogReportHelper.showReportDialog(view)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mGroupAnswerType!!.setOnClickListener { view: View? ->
            showChooseAnswerMode()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mGroupRecord!!.setOnClickListener { view: View? ->
            showRecordChoosePopup()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Holding the school name for 10 seconds toggles the log overlay
        mTvSchoolName!!.setOnTouchListener(View.OnTouchListener { v: View?, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    Utils.sHandler.removeCallbacks(mShowLogRunnable)
                    Utils.sHandler.postDelayed(mShowLogRunnable, 10000)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> Utils.sHandler.removeCallbacks(mShowLogRunnable)
            }
            Log.d("PersonalCenterActivity", "onTouch: ")
            // Returning true consumes the whole gesture, so the school name view gets no ordinary
            // click or long-press handling from this touch.
            true
        })
        // The record-permission callback only re-evaluates row visibility, and it does so through
        // a post to Utils.sHandler rather than directly inside the manager's callback.
        ScreenRecordManager.getInstance().setOnRecordPermissionListener {
            Utils.sHandler.post { setRecordTypeVisible() }
        }
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener)
    }

    private fun editNickName() {
        // The dialog opens prefilled with the nickname currently shown, or an empty string if
        // there is none. Cancel does nothing. Confirm hands the raw input to the presenter, and
        // updateSuccess later redisplays the name from ClassRoomConfig, not from the typed value.
        CommonNewInstanceInputDialogHelper.getInstance()
                .setTitle("修改备注")
                .setMsgContent(mTvNickName?.text?.toString() ?: "")
                .setFirstButtonText("取消")
                .setSecButtonText("确定")
                .setCallBackListener(object : CommonNewInstanceInputDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {}
                    override fun secButtonClick(inputValue: String) {
                        presenter.updateNickName(inputValue)
                    }
                }).show()
    }

    /**
     * Acts as a toggle on the log overlay. If LogManager is already initialised it is cleared;
     * otherwise it is initialised only when getEnvironment() is not 1. With no stored user the
     * environment reads as 1, so the hold then does nothing.
     */
    private val mShowLogRunnable = Runnable {
        if (LogManager.getInstance().isInit) {
            UnifiedToast.showMsg("开发模式，关闭Log显示...")
            LogManager.getInstance().clearAll()
        } else if (getEnvironment() != 1) {
            UnifiedToast.showMsg("开发模式，开启Log显示...")
            LogManager.getInstance().init(this)
        }
    }

    // Eight taps on the avatar open the DNS dialog outside environment 1
    private fun showIpDialog() {
        if (getEnvironment() != 1) {
            clickNameTimes++
            if (clickNameTimes == 8) {
                // The counter resets on the eighth tap, so a ninth tap starts a new count of one.
                clickNameTimes = 0
                DnsManager.getInstance().showDialog(this)
            }
        }
    }

    // Eight taps on the nickname open the file check dialog
    private fun showFileCheckDialog() {
        clickNickNameTimes++
        if (clickNickNameTimes == 8) {
            clickNickNameTimes = 0
            FileCheckManager.getInstance().showDialog(this)
        }
    }

    private fun getEnvironment(): Int {
        // A missing stored user is treated as environment 1, which keeps both the DNS dialog and
        // the enabling branch of mShowLogRunnable switched off.
        val user: CPVDUser = CPVDUserData.getUser(Utils.getContext()) ?: return 1
        return user.environment
    }

    private fun initAdapter() {
        // Both grids have two spans. Each item takes one cell, so even adapter positions land in
        // the left column and odd positions in the right one, which the padding choice in convert
        // relies on.
        mRecyclerViewDefault?.layoutManager = GridLayoutManager(this, 2)
        mSwitchAdapter = PersonalSwitchAdapter(false, null)
        // bindToRecyclerView attaches the adapter to that RecyclerView. setNewData then replaces
        // the list with the visible items only.
        mSwitchAdapter?.bindToRecyclerView(mRecyclerViewDefault)
        mSwitchAdapter?.setNewData(initDefaultPermissionList())

        mRecyclerViewBulk?.layoutManager = GridLayoutManager(this, 2)
        mSwitchAdapterBulk = PersonalSwitchAdapter(true, null)
        mSwitchAdapterBulk?.bindToRecyclerView(mRecyclerViewBulk)
        mSwitchAdapterBulk?.setNewData(initBatchPermissionList())

        // Clicks come only from the two buttons registered with addOnClickListener in convert.
        // Each one opens a confirmation dialog rather than changing anything directly. A position
        // with no item is ignored.
        mSwitchAdapterBulk?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter: BaseQuickAdapter<*, *>?, view: View, position: Int ->
            val item = mSwitchAdapterBulk?.getItem(position) ?: return@OnItemChildClickListener
            when (view.id) {
                R.id.tv_permission_open -> showTwiceConfirmDialog(true, item.permissionCode)
                R.id.tv_permission_close -> showTwiceConfirmDialog(false, item.permissionCode)
            }
        })
    }

    private fun initDefaultPermissionList(): List<PersonalPermissionBean> {
        // Items whose isVisibility is false are dropped here. If none are left, the section title
        // is hidden while the grid stays bound to an empty list.
        val permissionList = PersonalPermission.getDefaultPermissionList().filter { it.isVisibility }
        mTvDefaultTitle?.visibility = if (permissionList.isEmpty()) View.GONE else View.VISIBLE
        return permissionList
    }

    private fun initBatchPermissionList(): List<PersonalPermissionBean> {
        val permissionList = PersonalPermission.getBatchPermissionList().filter { it.isVisibility }
        mTvBulkOperationTitle?.visibility = if (permissionList.isEmpty()) View.GONE else View.VISIBLE
        return permissionList
    }

    override fun changeAgentModeSuccess(checkedId: Int) {
        // Records the checked id from a successful agent-mode change; nothing else on this screen
        // reads it.
        agentCheckId = checkedId
    }

    override fun resetAgentMode() {}

    /**
     * One class serves both grids. isBulkSetting picks the item layout and decides whether a row
     * shows open and close buttons or a single switch.
     */
    inner class PersonalSwitchAdapter(private val isBulkSetting: Boolean, data: List<PersonalPermissionBean>?)
        : BaseQuickAdapter<PersonalPermissionBean, BaseViewHolder>(if (isBulkSetting) R.layout.layout_item_personal_switch_bulk else R.layout.layout_item_personal_switch, data) {

        override fun convert(helper: BaseViewHolder?, item: PersonalPermissionBean?) {
            if (item == null) return
            val clSwitch = (helper ?: return).getView<ConstraintLayout>(R.id.cl_switch)
            // Even positions get the mSingular paddings and odd positions get the mEven paddings,
            // which spaces the left and right columns differently inside each cell.
            if (helper.adapterPosition % 2 == 0) {
                clSwitch.setPadding(mSingularItemLeftPadding, 0, mSingularItemRightPadding, 0)
            } else {
                clSwitch.setPadding(mEvenItemLeftPadding, 0, mEvenItemRightPadding, 0)
            }
            helper.setText(R.id.tv_permission_name, item.permissionName)
            if (isBulkSetting) {
                // setGone shows the view when the flag is true and sets it to GONE when false, so
                // each bulk button appears only if the bean allows it.
                helper.setGone(R.id.tv_permission_open, item.isOpenVisibility)
                helper.setGone(R.id.tv_permission_close, item.isCloseVisibility)
                helper.addOnClickListener(R.id.tv_permission_open)
                helper.addOnClickListener(R.id.tv_permission_close)
            } else {
                val compat = helper.getView<SwitchCompat>(R.id.switch_compat)
                // The checked state and the status text both come from item.hasPermission, and
                // callBackPermission updates that flag before rebinding the row.
                compat.isChecked = item.hasPermission
                helper.setText(R.id.tv_status, if (item.hasPermission) "开启" else "关闭")
                // A recycled holder still carries the previous item's listener when isChecked is
                // assigned above. The isPressed check therefore limits presenter calls to changes
                // the user made by touch, not to programmatic rebinding.
                compat.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                    if (buttonView.isPressed) presenter.modifyPersonCenterControlAuth(item.permissionCode, isChecked)
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
                }
            }
        }
    }

    /**
     * Listens to every permission update from AppPermissionManager but reacts only to code 106 by
     * refreshing the answer-mode row. It is added in initViewListener and removed in onDestroy.
     */
    private val onGetPermissionListener = OnGetPermissionHelper.OnGetPermissionListener { type: Int, isGrant: Boolean ->
        if (type == 106) {
            setAnswerMode()
        }
    }

    private fun showChooseAnswerMode() {
        // The answer-mode row only shows a toast; no mode change is made from this screen.
        ToastUtils.showShort("暂不能切换模式")
    }

    private fun showRecordChoosePopup() {
        // A new chooser is built on each click, seeded with the manager's current record type. A
        // choice writes the type back to ScreenRecordManager and refreshes the row text and icon,
        // but does not re-run setRecordTypeVisible.
        personalRecordLayout = PersonalRecordLayout(this, ScreenRecordManager.getInstance().recordType)
        personalRecordLayout!!.setRecordChooseListener { type: Int ->
            ScreenRecordManager.getInstance().recordType = type
            setRecordType(type)
        }
        personalRecordLayout!!.show()
    }

    /**
     * Any popup already showing is dismissed first. The new one is dp_250 wide with the caller's
     * height, closes on outside touches, and sits dp_25 right of the anchor's left edge and dp_20
     * above its bottom edge.
     */
    private fun showTipPopupWindow(content: String, anchor: View, height: Int) {
        if (popupShareInfoWindow != null && popupShareInfoWindow!!.isShowing) {
            popupShareInfoWindow!!.dismiss()
        }
        val view: View = genTipPopupView(content)
        popupShareInfoWindow = PopupWindow(view, resources.getDimension(R.dimen.dp_250).toInt(), height)
        popupShareInfoWindow?.isOutsideTouchable = true
        popupShareInfoWindow?.showAsDropDown(anchor, resources.getDimension(R.dimen.dp_25).toInt(),
                -resources.getDimension(R.dimen.dp_20).toInt())
    }

    private fun genTipPopupView(content: String): View {
        val container = RelativeLayout(this)
        container.setBackgroundResource(R.drawable.shape_corner_black_7)
        val messageView = TextView(this)
        messageView.text = content
        messageView.setTextColor(Color.WHITE)
        // Line spacing and text size are read as pixel dimensions and truncated to whole pixels
        // before use. COMPLEX_UNIT_PX stops the size from being scaled again.
        messageView.setLineSpacing(resources.getDimension(R.dimen.dp_10).toInt() * 1f, 1.0f)
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dp_16).toInt() * 1f)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val margins = resources.getDimension(R.dimen.dp_15).toInt()
        // The margin is applied to the left, top and right only, so the text can run to the
        // container's bottom edge.
        layoutParams.setMargins(margins, margins, margins, 0)
        container.addView(messageView, layoutParams)
        return container
    }

    override fun onDestroy() {
        super.onDestroy()
        if (popupShareInfoWindow != null && popupShareInfoWindow!!.isShowing) {
            popupShareInfoWindow!!.dismiss()
        }
        // Drops the record-permission callback registered in initViewListener, whose posted work
        // would otherwise reach this activity's views after destruction.
        ScreenRecordManager.getInstance().clearRecordPermissionListener()
        // Pairs with the registration in initViewListener, so the manager stops calling into
        // this activity.
        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener)
    }

    companion object {
        private const val TAG = "PersonalSettingActivity"
        /**
         * Resolved once when the companion is first used and shared by both adapters. The names as
         * they stand apply to the even (Singular) and odd (Even) positions in convert.
         */
        val mSingularItemLeftPadding = Utils.getDimension(R.dimen.dp_36)
        val mSingularItemRightPadding = Utils.getDimension(R.dimen.dp_77)
        val mEvenItemLeftPadding = Utils.getDimension(R.dimen.dp_59)
        val mEvenItemRightPadding = Utils.getDimension(R.dimen.dp_44)
    }

    private fun showTwiceConfirmDialog(isChecked: Boolean, type: Int) {
        // Any earlier dialog under the same tag is removed first, so at most one confirmation is
        // attached. commitAllowingStateLoss lets this run even after the state has been saved.
        val dialogFragment: Fragment? = supportFragmentManager.findFragmentByTag("twiceConfirmDialog")
        if (dialogFragment != null) {
            supportFragmentManager.beginTransaction().remove(dialogFragment).commitAllowingStateLoss()
        }
        var typeStr = ""
        // Only codes 1, 2 and 3 have a sentence; any other code leaves the suffix empty, giving
        // just "确认一键开启" or "确认一键关闭". For example, opening code 2 yields "确认一键开启当前所有课堂的简答题拍照吗？".
        when (type) {
            1 -> typeStr = "当前所有课堂的问贴入口吗？"
            2 -> typeStr = "当前所有课堂的简答题拍照吗？"
            3 -> typeStr = "当前所有课堂的问答拍照入口吗？"
        }
        val stringBuilder = StringBuilder()
        val messageStr = stringBuilder.append("确认一键")
            .append(if (isChecked) "开启" else "关闭")
            .append(typeStr).toString()
        reLoadDataDialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190)
            .setIsSingleButton(false)
            .setContentInfo(messageStr, R.color.color_333333, R.dimen.dp_22)
            .setOnDoubleBtnTextInfo(if (isChecked) R.string.confirm_open else R.string.confirm_close,
                    R.color.comm_btn_menu_text_color, R.dimen.dp_22,
                    R.string.think_again, R.color.color_666666, R.dimen.dp_22)
            .setOnConfirmClickListener {
                // The status value is reversed from the button: opening sends 0 and closing sends
                // 1, followed by the same permission code. The dialog is dismissed only after the
                // request has been issued.
                presenter.changeAskQuestionStatus(if (isChecked) 0 else 1, type)
                reLoadDataDialog!!.dismissAllowingStateLoss()
            }
            .setOnCancelClickListener {  }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(reLoadDataDialog!!, "twiceConfirmDialog").commitAllowingStateLoss()
    }

    override fun callBackPermission(type: Int, hasPermission: Boolean) {
        // Only the default-switch grid is searched; the bulk grid is never updated here. The first
        // item with a matching code gets the new flag, only that row is redrawn, and the method
        // returns. A code with no match, or a call before initAdapter, changes nothing.
        if (mSwitchAdapter != null) {
            mSwitchAdapter!!.data.forEachIndexed { index, permissionBean ->
                if (permissionBean.permissionCode == type) {
                    permissionBean.hasPermission = hasPermission
                    mSwitchAdapter!!.notifyItemChanged(index)
                    return
                }
            }
        }
    }

    override fun updateSuccess() {
        // Redisplays the nickname from ClassRoomConfig, so the label shows whatever value the
        // config now holds after the presenter's update.
        mTvNickName?.text = ClassRoomConfig.getInstance().nickName
    }
}
