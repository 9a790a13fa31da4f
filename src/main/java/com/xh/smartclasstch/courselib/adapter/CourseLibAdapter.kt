/*
 * Renders course-library rows whose layout and behavior depend on the subType given at
 * construction. Subtypes 3 and 4 use the collection layout with a check icon for multi-select, and
 * the others use the course layout. convert styles the type badge, fills the name, teacher, tag
 * and count views, and shows the more button by subtype. putOrRemoveCheckMap and clearCheckMap
 * edit checkCourseMap, keyed by courseNo, which convert reads in edit mode, so changes appear only
 * after rows are bound again.
 */
package com.xh.smartclasstch.courselib.adapter

import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.common.util.OneDrawableUnits
import com.xh.makecenter.helper.MakeFilterHelper
import com.xh.smartclassstu.courselib.entity.CourseLibClassify
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.entity.CourseLibEntity

class CourseLibAdapter(data: List<CourseLibEntity>,subType: Int) : BaseQuickAdapter<CourseLibEntity, BaseViewHolder>(
    if (subType == 3
        || subType == 4)
        R.layout.item_layout_collect
    else R.layout.item_course_lib_layout ,data) {
    /**
     * Classification items matched against each course's property items when subType is 1; when
     * null, every course shows "无".
     */
    var classifyList:ArrayList<CourseLibClassify>? = null
    var isEditMode = false
    var isSearch = false
    /**
     * Tags checked in subtype 0: the first is the current school id as text, the second the
     * literal "boutique". They drive tvClassifyType1 and tvClassifyType2.
     */
    private val titles: List<String> =
        listOf(ClassRoomConfig.getInstance().schoolId.toString(), "boutique")
    //选中课程容器
    var checkCourseMap = ArrayMap<String, CourseLibEntity>()
    private var subItemTpe = 0

    init {
        subItemTpe = subType
    }

    override fun convert(helper: BaseViewHolder, item: CourseLibEntity) {
        // Subtypes 3 and 4 paint the inner content view, the others paint the whole row.
        val contentView = if (subItemTpe == 3
            || subItemTpe == 4) helper.getView<View>(R.id.cl_content_view) else  helper.itemView
        contentView?.background = OneDrawableUnits.getInstance().createDrawable(R.drawable.course_lib_raduis_8_fffff_bg,0.1f)

        val tvType = helper.getView<TextView>(R.id.tvType)
        val tvName = helper.getView<TextView>(R.id.tvName)
        val tvTeacherInfo = helper.getView<TextView>(R.id.tvTeacherInfo)
        val tvClassifyType1 = helper.getView<TextView>(R.id.tvClassifyType1)
        val tvClassifyType2 = helper.getView<TextView>(R.id.tvClassifyType2)
        val tvClassifyType3 = helper.getView<TextView>(R.id.tvClassifyType3)
        val tvMore = helper.getView<TextView>(R.id.tvMore)
        val llCollection = helper.getView<LinearLayout>(R.id.llCollection)
        val tvCollectionCount = helper.getView<TextView>(R.id.tvCollectionCount)
        val llUsed = helper.getView<LinearLayout>(R.id.llUsed)
        val tvUsedCount = helper.getView<TextView>(R.id.tvUsedCount)

        //课程分类样式,根据属性匹配到的分类名称设置
        if (subItemTpe== 1 && !isSearch){

            val propertyItemIds = MakeFilterHelper.getPropertyItemIds(item.propertyItemList)

            // The default has an empty name, so a course that matches no classification shows "无"
            // with the fallback colors.
            var entity = CourseLibClassify(0,"")
            // itemId is compared as a string against the property ids, and when several
            // classifications match, the last one in classifyList wins.
            classifyList?.forEach {
                if (propertyItemIds?.contains("${it.itemId}") == true){
                    entity = it
                }
            }

            tvType.text = if (TextUtils.isEmpty(entity.itemName)) "无" else entity.itemName
            // Each known name picks its own text color and rounded background. Unknown names,
            // including the empty default, get the same look as "专题".
            when (entity.itemName){
                "预习"->{
                    tvType.setTextColor(mContext.getColor(R.color.color_72AE57))
                    tvType.background = mContext.getDrawable(R.drawable.course_lib_item_round_type__d6f6bd_bg)
                }

                "专题"->{
                    tvType.setTextColor(mContext.getColor(R.color.color_7487BE))
                    tvType.background = mContext.getDrawable(R.drawable.course_lib_item_round_type_bg)
                }

                "复习"->{
                    tvType.setTextColor(mContext.getColor(R.color.color_ae8257))
                    tvType.background = mContext.getDrawable(R.drawable.course_lib_item_round_type_f6ebbd_bg)
                }

                "同步"->{
                    tvType.setTextColor(mContext.getColor(R.color.color_51ada7))
                    tvType.background = mContext.getDrawable(R.drawable.course_lib_item_round_type_aaf3ef_bg)
                }

                "竞赛"->{
                    tvType.setTextColor(mContext.getColor(R.color.color_7487BE))
                    tvType.background = mContext.getDrawable(R.drawable.course_lib_item_round_type_daddff_bg)
                }

                else -> {
                    tvType.setTextColor(mContext.getColor(R.color.color_7487BE))
                    tvType.background = mContext.getDrawable(R.drawable.course_lib_item_round_type_bg)
                }
            }
        }else{
            //课程/讲次样式
            tvType.text = if (item.courseType == 0) "课程" else "讲次"
            tvType.setTextColor(mContext.getColor(if (item.courseType == 0)R.color.color_7487BE else R.color.color_72AE57))
            tvType.background = mContext.getDrawable(if (item.courseType == 0) R.drawable.course_lib_item_round_type_bg else R.drawable.course_lib_item_round_type__d6f6bd_bg)
        }

        tvName.text = item.name
        //创建者/老师
        val builder = StringBuilder()
        // The creator name comes first, then each teacher name, each followed by a space. For
        // example, creator A with teachers B and C gives "A B C " with a trailing space.
        builder.append(item.creatorName).append(" ")
        item.teacherList?.forEach {
            builder.append(it.teacherName).append(" ")
        }
        tvTeacherInfo.text = builder.toString()

        //精品
        if (subItemTpe== 0){
            // Only subtype 0 shows the school and boutique tags, each visible when item.tags
            // contains the matching entry from titles.
            tvClassifyType1.visibility = if(item.tags.contains(titles[0]))  View.VISIBLE else View.GONE
            tvClassifyType2.visibility = if(item.tags.contains(titles[1]))  View.VISIBLE else View.GONE
            tvClassifyType3.visibility = View.GONE
        }else{
            tvClassifyType1.visibility =  View.GONE
            tvClassifyType2.visibility =  View.GONE
            tvClassifyType3.visibility =  View.GONE
        }

        // Subtypes 0, 3 and 4 show the more button and route its clicks to the adapter's child
        // click listener. In subtype 0 it is further limited to courses created by the current
        // user.
        if( subItemTpe== 0
            || subItemTpe == 4
            || subItemTpe== 3){
            tvMore.visibility = View.VISIBLE

            helper.addOnClickListener(R.id.tvMore)
            //课程才区分
            if (subItemTpe== 0){
                tvMore.visibility = if(item.creatorId == ClassRoomConfig.getInstance().userId)  View.VISIBLE else View.GONE
            }
        }else{
            tvMore.visibility = View.GONE
        }

        // In edit mode the more button keeps its visibility but is disabled, so it cannot be
        // tapped while selecting.
        if (isEditMode){
            tvMore.isEnabled = false
        }else{
            tvMore.isEnabled = true
        }

        tvCollectionCount.text = "${item.collectCount}"
        tvUsedCount.text = "${item.useCount}"

        // Only the collection subtypes show the check icon, and only in edit mode; it is selected
        // when courseNo is a key in checkCourseMap.
        if(subItemTpe== 4|| subItemTpe== 3){
            helper.setGone(R.id.item_iv_check,isEditMode);
            helper.getView<View>(R.id.item_iv_check).isSelected = if (!isEditMode) false else checkCourseMap.containsKey(item.courseNo)
        }
    }

    /**
     * Adds or removes the item by courseNo as told; adding a courseNo already present replaces the
     * stored entity.
     */
    fun putOrRemoveCheckMap(item: CourseLibEntity, isCheck: Boolean) {
        val key = item.courseNo
        if (isCheck) {
            checkCourseMap.put(key, item)
        } else {
            checkCourseMap.remove(key)
        }
    }

    /**
     * Toggles membership by courseNo: present keys are removed, absent ones added. A null item is
     * ignored.
     */
    fun putOrRemoveCheckMap(item: CourseLibEntity?) {
        if (item == null) return
        val key = item.courseNo
        if (checkCourseMap.containsKey(key)) {
            checkCourseMap.remove(key)
        } else {
            checkCourseMap.put(key, item)
        }
    }

    fun clearCheckMap() {
        checkCourseMap.clear()
    }
}
