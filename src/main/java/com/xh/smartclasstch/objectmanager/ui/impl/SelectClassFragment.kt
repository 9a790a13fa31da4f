/*
 * Shows classrooms in a four-column grid where the user picks some, filtered by search text and an
 * optional date range, then submits them with the host activity's student IDs. getClassList reads
 * the search box and range and asks the view model to load. The onStateChange observer fills the
 * adapter and reports the selection count and all-selected flag to the host. Picked classrooms
 * live in checkClassMap, keyed by classroomId and shared by reference with the adapter. A
 * successful submit arrives as onAction type 2 and closes the host.
 */
package com.xh.smartclasstch.objectmanager.ui.impl

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.xh.business_module.weiget.calendar.SimpleMonthAdapter
import com.xh.common.itemdecoration.GridDividerItemDecoration
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.show
import com.xh.common.util.gone
import com.xh.common.widget.ClearEditText
import com.xh.smartclasstch.R
import com.xh.smartclasstch.adapter.ClassRoomAdapter
import com.xh.smartclasstch.objectmanager.presenter.impl.SelectClassViewModel
import com.xh.responsebean.ClassRoomDetail
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHKeyBoardUtil
import frame.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_select_class.*
import java.util.Calendar

class SelectClassFragment : BaseFragment() {

    /**
     * The fragment must be attached to SelectStuAndClassActivity; otherwise the cast throws on
     * first access.
     */
    private val host: SelectStuAndClassActivity by lazy {
        activity as SelectStuAndClassActivity
    }
    /**
     * True once the user has cleared the date range; getClassList then loads without dates, and
     * setTime sets it back to false.
     */
    private var isClear: Boolean = false

    override fun onBaseCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) {
        setContentView(inflater.inflate(R.layout.fragment_select_class, container, false))
    }

    private val adapter: ClassRoomAdapter by lazy { ClassRoomAdapter("", context, false) }
    private val vm: SelectClassViewModel by lazy {
        ViewModelProviders.of(this).get(SelectClassViewModel::class.java)
    }
    /**
     * The adapter gets this same map through setCheckClassMap and reads the selection from it, so
     * changes here show after a notify call.
     */
    private val checkClassMap: HashMap<String, ClassRoomDetail> = hashMapOf()

    /**
     * Kept even while isClear is true, so the picker reopens with the last range.
     */
    private var curCalendarDaySelectedDays: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>? =
        null

    /**
     * Size of the last loaded list; selectAll compares the selection count with it.
     */
    private var maxCount: Int = 0

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        adapter.hideOpenIcon()
        initTime()
        isClear = false
        // Stops the search box from restoring saved text when the view is recreated.
        view.findViewById<ClearEditText>(R.id.etSearchContent)?.isSaveEnabled = false
        // Selections are not cleared on reload: if a picked id is missing from the new list, the
        // map is larger than the list and isAllSelected returns false.
        vm.onStateChange.observe(this, Observer { stateChanged ->
            refreshLayout.isRefreshing = false
            maxCount = stateChanged.data.page.size
            host.setMaxCount(maxCount)
            host.onClassSelect(checkClassMap.size, isAllSelected(stateChanged.data.page))
            adapter.setNewData(stateChanged.data.page)
            if (maxCount == 0) {
                tvEmpty.show()
            } else {
                tvEmpty.gone()
            }
        })

        // Type 1 only stops the refresh spinner; type 2 means the submit succeeded; other types
        // are ignored.
        vm.onAction.observe(this, Observer { onAction ->
            when (onAction.type) {
                1 -> {
                    refreshLayout.isRefreshing = false
                }
                2 -> {
                    ToastUtils.showShort("提交成功")
                    host.finish()
                }
            }
        })

        // Setting the spinner in code does not fire the refresh listener, so the first load is
        // started directly.
        refreshLayout.isRefreshing = true
        getClassList()
        refreshLayout.setOnRefreshListener {
            getClassList()
        }
        view.findViewById<ClearEditText>(R.id.etSearchContent)?.setOnEditorActionListener(object :
            OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int, event:
                KeyEvent?
            ): Boolean {
                // Returning true consumes the search key; other actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getClassList()
                    return true
                }
                return false
            }
        })
        view.findViewById<ClearEditText>(R.id.etSearchContent)?.setOnClearListener {
            getClassList()
        }
        view.findViewById<TextView>(R.id.tvTime).setOnClickListener {
            showChooseDate()
        }
        // This icon toggles. While a range is active, a tap clears the label and reloads without
        // dates; once cleared, a tap opens the picker.
        view.findViewById<ImageView>(R.id.ivCalender).setOnClickListener { v ->
            if (!isClear) {
                isClear = true
                view.findViewById<TextView>(R.id.tvTime).text = ""
                view.findViewById<ImageView>(R.id.ivCalender)
                    .setImageResource(R.drawable.icon_date)
                getClassList()
            } else {
                showChooseDate()
            }
        }

        recycleView.layoutManager = GridLayoutManager(context, 4)
        recycleView.addItemDecoration(
            GridDividerItemDecoration(
                DensityUtil.dp2px(14f),
                resources.getColor(R.color.color_transparent)
            )
        )
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return@OnItemClickListener
                }
                val isEditMode = this.adapter.isEditMode
                // getItem returns null for a position outside the data, and the click is ignored.
                val isn = this.adapter.getItem(position) ?: return@OnItemClickListener
                val type = isn.itemType
                // item types 0 and 3 are not selectable
                if (!isEditMode || type == 0 || type == 3) {
                    return@OnItemClickListener
                }

                // Tapping toggles the classroom in the map; only this cell is then redrawn.
                isn.classroomId.let {
                    if (checkClassMap.containsKey(it)) {
                        checkClassMap.remove(it)
                    } else {
                        checkClassMap[it] = isn
                    }
                }
                host.onClassSelect(checkClassMap.size, isAllSelected(this.adapter.data))
                this.adapter.notifyItemChanged(position)
            }
        // Edit mode must be on, or the click listener returns before toggling anything.
        adapter.setCheckClassMap(checkClassMap)
        adapter.isSupportEdit(true)
        adapter.isEditMode = true
        recycleView.adapter = adapter
    }

    /**
     * Both checks are needed. Three listed items with exactly those three ids in the map gives
     * true, and an empty list with an empty map also gives true.
     */
    private fun isAllSelected(items: List<ClassRoomDetail>): Boolean =
        checkClassMap.size == items.size && items.all { checkClassMap.containsKey(it.classroomId) }

    /**
     * The default range starts one calendar month before now and ends at a no-argument
     * CalendarDay; setTime then shows it and marks it active.
     */
    private fun initTime() {
        val instance: Calendar = Calendar.getInstance()
        instance.add(Calendar.MONTH, -1)
        curCalendarDaySelectedDays = SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>(
            SimpleMonthAdapter.CalendarDay(
                instance
            ),
            SimpleMonthAdapter.CalendarDay()
        )
        setTime(curCalendarDaySelectedDays!!)
    }

    /**
     * 获取班级列表
     */
    private fun getClassList() {
        view?.findViewById<ClearEditText>(R.id.etSearchContent)?.let {
            XHKeyBoardUtil.closeKeybord(it, requireContext())
        }
        val selectedText =
            view?.findViewById<ClearEditText>(R.id.etSearchContent)?.text.toString().trim()
        val days = curCalendarDaySelectedDays
        // With an active range missing either end, no request is made and only the spinner stops.
        // With no range, or a cleared one, the load runs without dates.
        if (days != null && !isClear) {
            if (days.first != null && days.last != null) {
                vm.getClassList(host.classId, selectedText, days.first.date, days.last.date)
            } else {
                this.refreshLayout.isRefreshing = false
            }
        } else {
            vm.getClassList(host.classId, selectedText)
        }
    }

    /**
     * 全选/全不选
     */
    fun selectAll(selectAll: Boolean) {
        // The map is rebuilt from the adapter's current data, so only listed classrooms can be
        // selected. The all-selected flag compares with maxCount, the size of the last load.
        checkClassMap.clear()
        if (selectAll) {
            for (item in adapter.data) {
                checkClassMap[item.classroomId] = item
            }
        }

        host.onClassSelect(checkClassMap.size, checkClassMap.size == maxCount)
        adapter.notifyDataSetChanged()
    }

    /**
     * 选择日期
     */
    private fun showChooseDate() {
        // The dialog opens with the current range.
        val simpleDialog = CalendarSelectDialogFragment(curCalendarDaySelectedDays)
        simpleDialog.show(childFragmentManager, "calendarSelectDialogFragment")
        simpleDialog.setiCalendarSelectCallback { selectedDays ->
            if (selectedDays.first != null && selectedDays.last != null) {
                curCalendarDaySelectedDays = selectedDays
                setTime(selectedDays)
                this@SelectClassFragment.refreshLayout.isRefreshing = true
                getClassList()
                selectAll(false)
            }
        }

    }

    /**
     * Returns early on an incomplete range, so isClear and the label stay unchanged.
     */
    private fun setTime(selectedDays: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>) {
        if (selectedDays.first == null || selectedDays.last == null) {
            return
        }
        isClear = false
        view?.findViewById<ImageView>(R.id.ivCalender)
            ?.setImageResource(R.drawable.icon_search_date_del)
        // Months are zero-based, hence the +1: a month field of 0 and a day of 7 print as
        // ".01.07".
        view?.findViewById<TextView>(R.id.tvTime)?.text =
            String.format(
                "%d.%02d.%02d~%d.%02d.%02d",
                selectedDays.first.year,
                selectedDays.first.month + 1,
                selectedDays.first.day,
                selectedDays.last.year,
                selectedDays.last.month + 1,
                selectedDays.last.day
            )
    }

    /**
     * 提交
     */
    fun submit() {
        // At least one classroom and one student are required. Every selected classroom is sent,
        // and the result comes back through the onAction observer.
        if (checkClassMap.isEmpty()) {
            ToastUtils.showShort("请选择班级")
            return
        }
        if (host.getStuIdList().isEmpty()) {
            ToastUtils.showShort("请选择学生")
            return
        }
        vm.submit(host.classId, checkClassMap.values.toList(), host.getStuIdList())
    }

    /**
     * Registers the clear listener again, since onStop removes it; clearing the box reloads the
     * list.
     */
    override fun onStart() {
        super.onStart()
        view?.findViewById<ClearEditText>(R.id.etSearchContent)?.setOnClearListener {
            getClassList()
        }
    }

    override fun onStop() {
        super.onStop()
        // Removes the clear listener and hides the keyboard while the fragment is not visible.
        view?.findViewById<ClearEditText>(R.id.etSearchContent)?.let {
            it.setOnClearListener(null)
            XHKeyBoardUtil.closeKeybord(it, requireContext())
        }
    }
}
