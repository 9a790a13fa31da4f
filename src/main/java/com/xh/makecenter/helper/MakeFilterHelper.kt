/*
 * Holds shared in-memory lists of subjects, grades and course content-type items, and looks up
 * entries in them by code. The lookups only read the "curr" lists, which other code assigns;
 * currTypeList is filled only when getCoursePropertyCode gets a response with code 200, so
 * getTypeItemByCode finds nothing until that request has succeeded. getPropertyItemIds pulls the
 * comma-separated id string out of a course's property list, and getTypeItemByCode splits that
 * string and resolves it against the cached type items. Every lookup returns null, or an empty
 * string, when its backing list is null or has no match.
 */
package com.xh.makecenter.helper

import com.xh.business_module.http.HttpBusinessBaseReq
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.communits.FilterItemsAbilitiesHelper
import com.xh.makecenter.bean.PropertyItem
import com.xh.makecenter.manager.MakeCenterReqManager
import com.xh.networkclient.HttpRequest
import com.xh.responsebean.FilterItem
import com.xh.smartclassstu.bean.StartBean
import com.xh.stu.bean.result.CommonResBean
import java.util.Locale

object MakeFilterHelper {

    private val TAG = "MakeFilterHelper"

    /**
     * Initialised once from the abilities helper when this object is first accessed; assigning a
     * new list later changes what getSubjectBeanByCode searches.
     */
    var currSubjectList: MutableList<FilterItem>? = FilterItemsAbilitiesHelper.getInstance().getAbilities()

    var allSubjectList: MutableList<FilterItem>? = null //整个能力列表

    var currGradeList: MutableList<StartBean.Data.GradeDTO>? = null

    var allGradeList: MutableList<StartBean.Data.GradeDTO>? = null//所有年级

    /*学科工具类，按code查找当前学科*/
    fun getSubjectBeanByCode(code: Int): FilterItem? {
        // Linear scan that keeps the first entry whose code matches and stops there; stays null
        // when currSubjectList is null or nothing matches.
        var resBean: FilterItem? = null
        currSubjectList?.let {
            for (entityBean in currSubjectList!!) {
                if (entityBean.code == code) {
                    resBean = entityBean
                    break
                }
            }
        }
        return resBean
    }

    /*年级工具类，按code查找当前年级*/
    fun getGradeBeanByCode(code: Int): StartBean.Data.GradeDTO? {
        // Same scan as the subject lookup, but it compares gradeCode against the given code.
        var resBean: StartBean.Data.GradeDTO? = null
        currGradeList?.let {
            for (entityBean in currGradeList!!) {
                if (entityBean.gradeCode == code) {
                    resBean = entityBean
                    break
                }
            }
        }
        return resBean
    }

    //当前所有的阶段 "1,2,3"
    fun getGradeStageTypes(): String {
        // Collects distinct stageType values in first-seen order, so grades with stage types 1, 1,
        // 2, 3 give "1,2,3"; a null or empty grade list gives "".
        val tempList = ArrayList<Int>()
        currGradeList?.let {
            for (entityBean in currGradeList!!) {
                if (!tempList.contains(entityBean.stageType)) {
                    tempList.add(entityBean.stageType)
                }
            }
        }
        val sb = StringBuilder()
        for ((index, item) in tempList.withIndex()) {
            if (index != 0) {
                sb.append(",")
            }
            sb.append(item.toString())
        }
        return sb.toString()
    }

    //内容类别Item的工具类
    var currTypeList: List<CoursePropertyItem>? = null

    /**
     * Ids are tried in the order they appear in the string, and each id is checked against the
     * whole list, so for "5,3" the item with id 5 wins even if item 3 comes first in currTypeList.
     * A null argument returns null.
     */
    fun getTypeItemByCode(propertyItemIds: String?): CoursePropertyItem? {
        val idList: List<String>? = propertyItemIds?.split(",")
        if (idList.isNullOrEmpty()) {
            return null
        }
        for (id in idList) { //返回第一个匹配的选项
            currTypeList?.let {
                for (item in currTypeList!!) {
                    if (item.itemId.toString() == id) {
                        return item
                    }
                }
            }
        }
        return null
    }

    //通过属性code 获取对应的选项id
    fun getPropertyItemIds(propertyItemList: List<PropertyItem>?, propertyCode: String = "classify"): String {
        // Returns the propertyItemIds of the first entry whose propertyCode matches (default
        // "classify"), or "" when the list is null or has no such entry.
        propertyItemList?.let {
            for (entityBean in propertyItemList) {
                if (entityBean.propertyCode == propertyCode) {
                    return entityBean.propertyItemIds
                }
            }
        }
        return ""
    }

    /**
     * Shows a progress dialog, fetches the option items for propertyCode and reports back through
     * exactly one of the two lambdas; both callbacks hide the dialog before delegating.
     */
    fun getCoursePropertyCode(
        propertyCode: String = "classify",
        successInvoke: (List<CoursePropertyItem>) -> Unit,
        failureInvoke: (String) -> Unit
    ) {
        // Builds the same path as GET_COURSE_PROPERTY_CODE, with propertyCode filling the %s.
        val codeUrl = String.format(Locale.getDefault(), "/course/api/v1/course/propertyCode/%s/items", propertyCode)
        HLog.d(TAG, "查询属性的选项列表 请求url=$codeUrl")
        CommonDialogHelper.getInstance().showProgress()
        HttpBusinessBaseReq.baseHttpBusinessRequest(
            "", HttpRequest.RequestMethod.GET, codeUrl, null,
            object : BaseRequestCallBack<CommonResBean<List<CoursePropertyItem>>>() {
                override fun successCallBack(baseResultBean: CommonResBean<List<CoursePropertyItem>>?) {
                    HLog.d(TAG, "查询属性的选项列表 successCallBack: resBean=$baseResultBean")
                    CommonDialogHelper.getInstance().hideProgress()
                    if (baseResultBean?.code == 200) {
                        // Caches the items for later getTypeItemByCode calls; non-200 responses
                        // and failures leave the previous cache in place.
                        currTypeList = baseResultBean.data
                        successInvoke(baseResultBean.data)
                    } else {
                        MakeCenterReqManager.logPrint("查询属性的选项列表", baseResultBean?.code, baseResultBean?.msg)
                        // A null msg becomes the text "null" here, because toString is called on a
                        // nullable value.
                        failureInvoke(baseResultBean?.msg.toString())
                    }

                }

                override fun failedCallBack(code: Int, msg: String?) {
                    CommonDialogHelper.getInstance().hideProgress()
                    MakeCenterReqManager.logPrint("查询属性的选项列表", code, msg)
                    // A null transport message is passed on as an empty string.
                    failureInvoke(msg ?: "")
                }
            }
        )
    }

}
