/*
 * Shows the host's students in a letter-sorted list with a side letter bar and tracks which ones
 * are selected. After each item click it sends the number of selected IDs to the host, and the
 * host reads stuIdList when validating Next. Both the adapter and the section-title decoration are
 * filled from the same host list in onViewCreated.
 */
package com.xh.smartclasstch.objectmanager.ui.impl

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.common.widget.XHWaveSideBar
import com.xh.itemdecoration.TitleItemDecoration
import com.xh.smartclasstch.R
import com.xh.smartclasstch.adapter.StudentSortEditListAdapter

import frame.fragment.BaseFragment

class SelectStuFragment : BaseFragment() {
    private lateinit var mAdapter: StudentSortEditListAdapter
    /**
     * The cast succeeds only while the fragment is attached to SelectStuAndClassActivity. It is
     * first evaluated inside onViewCreated or a click, both of which run after attach.
     */
    private val host: SelectStuAndClassActivity by lazy {
        activity as SelectStuAndClassActivity
    }

    override fun onBaseCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        setContentView(inflater.inflate(R.layout.fragment_select_stu, container, false))
    }

    private lateinit var mDecoration: TitleItemDecoration

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The margins keep the divider 72 from the left and 40 from the right edge of each row.
        val itemDecoration: RecyclerView.ItemDecoration = RecyclerViewDivider.Builder(context)
                .setOrientation(1)
                .setStyle(3)
                .setColorRes(R.color.color_F1F1F2)
                .setSize(1.5f)
                .setMarginLeft(72f)
                .setMarginRight(40f)
                .build()
        val manager = LinearLayoutManager(context)
        val sideBar = requireView().findViewById<XHWaveSideBar>(R.id.sideBar)
        // The adapter returns the position of the first student under the touched letter. -1 means
        // no student has that letter, so the list does not scroll.
        sideBar.setOnTouchLetterChangeListener { letter -> // 该字母首次出现的位置
            val position = mAdapter.getPositionForSection(letter!![0])
            if (position != -1) {
                manager.scrollToPositionWithOffset(position, 0)
            }
        }
        manager.setOrientation(RecyclerView.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.recycleList).setLayoutManager(manager)
        mAdapter = StudentSortEditListAdapter()
        // Toggles the clicked student, then reports the new size of the selected ID list so the
        // host can update its label and Next button.
        mAdapter.setOnItemClickListener { _, model ->
            mAdapter.checkSelect(model)
            host.onStuSelect(mAdapter.getListIds().size)
        }
        requireView().findViewById<RecyclerView>(R.id.recycleList).setAdapter(mAdapter)
        // Draws section titles for the sorted list. It is updated with the same list the adapter
        // receives, so the titles line up with the rows.
        mDecoration = TitleItemDecoration(context)
        mDecoration.setDefaultMarginLeft(60)
        requireView().findViewById<RecyclerView>(R.id.recycleList).addItemDecoration(mDecoration)
        requireView().findViewById<RecyclerView>(R.id.recycleList).addItemDecoration(itemDecoration)
        mDecoration.update(host.getStudents())
        mAdapter.setNewData(host.getStudents())
    }

    /**
     * Read from the adapter on each access. It needs onViewCreated to have run, otherwise mAdapter
     * is still uninitialized.
     */
    val stuIdList: ArrayList<Long>
        get() = mAdapter.getListIds()
}
