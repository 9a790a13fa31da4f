/*
 * Shows three bars of student counts, each bar taking a share of its LinearLayout row equal to its
 * count over a total. The init block inflates the layout into this ConstraintLayout and caches
 * three bars, three count labels and three caption labels. setData then colours, labels and sizes
 * all of them in one pass. Type 0 gives difficulty captions; any other type gives preview-time
 * captions.
 */
package com.xh.smartclasstch.courseuseddetail.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.smartclasstch.R

/**
 * 课前作答统计图
 */
class CourseStatisticalChartView @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null,defStyleAttr:Int = 0):ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * These are the bar views; setData changes their background colour and layout weight.
     */
    private var tvLevel1: TextView? = null
    private var tvLevel2: TextView? = null
    private var tvLevel3: TextView? = null

    /**
     * These labels show each level's count followed by 人, coloured to match the bars.
     */
    private var tvLevel1Count1: TextView? = null
    private var tvLevel1Count2: TextView? = null
    private var tvLevel1Count3: TextView? = null

    /**
     * These caption labels get their text from the type passed to setData.
     */
    private var tvLevelChartTip1: TextView? = null
    private var tvLevelChartTip2: TextView? = null
    private var tvLevelChartTip3: TextView? = null

    init {
        // Passing this as the root attaches the layout directly, so the lookups below search its
        // children.
        val view: View =LayoutInflater.from(context).inflate(R.layout.course_statustucal_chart_layout,this)
        tvLevel1 = view.findViewById(R.id.tvLevel1)
        tvLevel2 = view.findViewById(R.id.tvLevel2)
        tvLevel3 = view.findViewById(R.id.tvLevel3)

        tvLevel1Count1 = view.findViewById(R.id.tvLevel1Count1)
        tvLevel1Count2 = view.findViewById(R.id.tvLevel1Count2)
        tvLevel1Count3 = view.findViewById(R.id.tvLevel1Count3)

        tvLevelChartTip1 = view.findViewById(R.id.tvLevelChartTip1)
        tvLevelChartTip2 = view.findViewById(R.id.tvLevelChartTip2)
        tvLevelChartTip3 = view.findViewById(R.id.tvLevelChartTip3)
    }

    /**
     * Type 0 gives blue with hard, medium and easy captions. Any other value gives teal with
     * not-previewed, under-10-minutes and over-10-minutes captions. A count of 3 is shown as 3人.
     */
    fun setData(type: Int, level1: Int, level2: Int, level3: Int, totalCount: Int) {
        tvLevel1Count1?.setTextColor(Color.parseColor(if (type == 0) "#3082fc" else "#3dcdc4"))
        tvLevel1Count2?.setTextColor(Color.parseColor(if (type == 0) "#3082fc" else "#3dcdc4"))
        tvLevel1Count3?.setTextColor(Color.parseColor(if (type == 0) "#3082fc" else "#3dcdc4"))
        tvLevel1?.setBackgroundColor(Color.parseColor(if (type == 0) "#3082fc" else "#3dcdc4"))
        tvLevel2?.setBackgroundColor(Color.parseColor(if (type == 0) "#3082fc" else "#3dcdc4"))
        tvLevel3?.setBackgroundColor(Color.parseColor(if (type == 0) "#3082fc" else "#3dcdc4"))
        tvLevelChartTip1?.text =  (if (type == 0) "难" else "未预习")
        tvLevelChartTip2?.text =  (if (type == 0) "中" else "少于10分钟")
        tvLevelChartTip3?.text =  (if (type == 0) "易" else "大于10分钟")
        tvLevel1Count1?.text = level1.toString()+"人"
        tvLevel1Count2?.text = level2.toString()+"人"
        tvLevel1Count3?.text = level3.toString()+"人"

        // Each weight is the level's fraction of totalCount, so 3 of 12 gives 0.25. The cast
        // requires each bar's parent to be a LinearLayout. Reassigning layoutParams makes the new
        // weight take effect.
        var params = tvLevel1?.layoutParams as LinearLayout.LayoutParams
        params.weight = (level1.toFloat() / totalCount.toFloat())
        tvLevel1?.layoutParams = params
        params = tvLevel2?.layoutParams as LinearLayout.LayoutParams
        params.weight = (level2.toFloat() / totalCount.toFloat())
        tvLevel2?.layoutParams = params
        params = tvLevel3?.layoutParams as LinearLayout.LayoutParams
        params.weight = (level3.toFloat() / totalCount.toFloat())
        tvLevel3?.layoutParams = params
    }
}
