/*
 * Lets the user search the course library by keyword and shows the results in an embedded
 * CourseLibraryFragment. The caller passes an integer type through startSearchActivity, and
 * initView reads it back from the intent and hands it to the fragment. Pressing the keyboard's
 * search key copies the field text into the fragment's mSearchKeywords and refreshes it. An empty
 * field instead clears the results and shows a toast. A cancel-share event re-runs the current
 * search, but only when type is 0.
 */
package com.xh.makecenter.ui

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentTransaction
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.ui.CourseLibraryFragment
import com.xh.xhcore.common.util.XHActivityUtil
import com.xh.xhcore.common.util.XHKeyBoardUtil

@Suppress("unused")
class SearchInCourseLibraryActivity : BaseActivity<ISimpleView, SimplePresenter>(),ISimpleView {
    private var mBtnBack: AppCompatImageView? = null

    private var mEtSearch: AppCompatEditText? = null

    private var mBtnClear: AppCompatImageView? = null

    private var mBtnSearch: AppCompatImageView? = null

    /**
     * Created in initView; each search writes its keywords into this fragment before calling
     * onRefresh.
     */
    private var mCourseLibraryFragment:CourseLibraryFragment? = null
    override fun getLayoutResId(): Int {
        return R.layout.layout_activity_search_in_course_library
    }

    override fun initPresenter() = SimplePresenter()

    override fun initView() {
        mBtnBack = findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mEtSearch = findViewById(R.id.et_search)
        mBtnClear = findViewById(R.id.btn_clear)
        mBtnSearch = findViewById(R.id.btn_search)
        mBtnBack!!.setOnClickListener {
            finish()
        }
        mEtSearch!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                // Elvis binds tighter than the comparison, so a null text counts as length 0,
                // while a field holding only spaces still counts as having keywords.
                val hasKeywords = (mEtSearch?.text?.length?:0 > 0)
                if (hasKeywords){
                    mCourseLibraryFragment?.apply {
                        this.mSearchKeywords = mEtSearch?.text.toString()
                        this.onRefresh()
                    }
                }else{
                    mCourseLibraryFragment?.clearData()
                    ToastUtils.showShort("请输入搜索内容～")
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search.
            false
        }
        // Reads the value stored by startSearchActivity; a launch without the extra gets 3.
        type = intent.getIntExtra("type",3)
        val fragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        mCourseLibraryFragment = CourseLibraryFragment(type, true)
        transaction.add(R.id.fragment_layout,mCourseLibraryFragment!!)
        transaction.commit()

        mEtSearch?.apply {
            this.isEnabled = true
            this.isFocusable = true
            this.isFocusableInTouchMode = true
            this.requestFocus()
            XHKeyBoardUtil.openKeybord(this, this.context)
        }
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        when(action){
            "action_socket_cancel_share_success"->{//课程分享取消成功，刷新列表
                // Any other type ignores the event; the refresh reuses whatever text is currently
                // in the field, even if it is empty.
                when(type){
                    0->{
                        mCourseLibraryFragment?.apply {
                            this.mSearchKeywords = mEtSearch?.text.toString()
                            this.onRefresh()
                        }
                    }
                }
            }
        }
    }

    companion object{
        fun startSearchActivity(
            context: Context,
            type: Int
        ){
            val intent = Intent()
            intent.putExtra("type",type)
            // The extra put here is read back under the same "type" key in initView.
            XHActivityUtil.startActivity(context, SearchInCourseLibraryActivity::class.java,intent)
        }
    }

    /**
     * Set from the intent in initView; the 0 here holds only until then.
     */
    private var type: Int = 0
}
