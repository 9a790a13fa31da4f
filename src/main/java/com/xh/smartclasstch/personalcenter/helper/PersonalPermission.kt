/*
 * Builds the permission rows listed for the current app. Each list call reads the app flags from
 * RoleJudgmentHelper and uses them to set each row's isVisibility. getDefaultPermissionList
 * returns rows keyed by the TYPE_ and AUTHORITY_TYPE_ codes. getBatchPermissionList returns rows
 * keyed by the BATCH_ codes, which reuse small numbers from the other sets: 1 is both
 * AUTHORITY_TYPE_SIMPLE_CAMERA and BATCH_PERMISSION_WENTIE, so a code only has meaning within its
 * own list. Each call builds a new list, and every row leaves hasPermission at false.
 */
package com.xh.smartclasstch.personalcenter.helper

import com.xh.authority.AppPermissionManager
import com.xh.common.clientrole.RoleJudgmentHelper

object PersonalPermission {

    const val TYPE_NOTE = 5//笔记本权限码
    const val TYPE_MATERIALS_PRAISE = 24//简答/涂鸦学生点赞权限码
    const val TYPE_ENTER_EXIT_TIP = 20//进入退出课堂提示权限码
    const val TYPE_ASK_QUESTION = 1_000_000


    const val AUTHORITY_TYPE_HAND_UP = 7//举手权限码
    const val AUTHORITY_TYPE_SIMPLE_CAMERA = 1//简答题拍照权限码
    const val AUTHORITY_TYPE_LEAVE_MSG = 9//留言权限码
    const val AUTHORITY_TYPE_SIGN_CAMERA = 10//签到拍照权限码
    const val AUTHORITY_TYPE_RED_GREEN = 101//红绿灯权限码
    const val AUTHORITY_TYPE_WENDA_CAMERA = 115//问答任务拍照权限码
    const val AUTHORITY_TYPE_DOC_LOCK = 122//文档自动解锁权限码


    //全部课堂
    const val BATCH_PERMISSION_WENTIE = 1//问贴入口

    const val BATCH_PERMISSION_SIMPLE_CAMERA = 2//简答题拍照

    const val BATCH_PERMISSION_WENDA_CAMERA = 3//问答任务拍照

    /**
     * Visibility by row: hand-up, simple camera, notebook and praise show for YunKeTang or
     * LianYunKe. Leave-message and sign camera show for BaiFenYun or LianYunKe. The enter/exit tip
     * shows for YunKeTang or BaiFenYun. Wenda camera and doc lock show for YunKeTang alone.
     * Red-green ignores the app flags and asks AppPermissionManager for permission 108. If no app
     * flag is set, only red-green can be visible. Codes 20, 5 and 24 are written as literals, and
     * their values match TYPE_ENTER_EXIT_TIP, TYPE_NOTE and TYPE_MATERIALS_PRAISE.
     */
    fun getDefaultPermissionList(): MutableList<PersonalPermissionBean> {
        val roleJudgmentHelper = RoleJudgmentHelper.getInstance()
        val isYunKeTangApp = roleJudgmentHelper.isYunKeTangApp
        val isBaiFenYunApp = roleJudgmentHelper.isBaiFenYunApp
        val isLianYunKeApp = roleJudgmentHelper.isLianYunKeApp
        return mutableListOf(
            PersonalPermissionBean(
                "学生举手",
                AUTHORITY_TYPE_HAND_UP,
                (isYunKeTangApp || isLianYunKeApp)
            ),
            PersonalPermissionBean(
                "学生简答题拍照",
                AUTHORITY_TYPE_SIMPLE_CAMERA,
                (isYunKeTangApp || isLianYunKeApp)
            ),
            PersonalPermissionBean(
                "学生留言",
                AUTHORITY_TYPE_LEAVE_MSG,
                (isBaiFenYunApp || isLianYunKeApp)
            ),
            PersonalPermissionBean(
                "学生点到拍照",
                AUTHORITY_TYPE_SIGN_CAMERA,
                (isBaiFenYunApp || isLianYunKeApp)
            ),
            PersonalPermissionBean(
                "进出课堂提示",
                20,
                (isYunKeTangApp || isBaiFenYunApp)
            ),
            PersonalPermissionBean(
                "红绿灯",
                AUTHORITY_TYPE_RED_GREEN,
                AppPermissionManager.getInstance().hasPermission(108)
            ),
            PersonalPermissionBean("笔记本+截图", 5, (isYunKeTangApp || isLianYunKeApp)),
            PersonalPermissionBean("简答/涂鸦学生点赞", 24, (isYunKeTangApp || isLianYunKeApp)),
            PersonalPermissionBean(
                "问答任务拍照",
                AUTHORITY_TYPE_WENDA_CAMERA,
                isYunKeTangApp
            ),
            PersonalPermissionBean(
                "文档自动解锁",
                AUTHORITY_TYPE_DOC_LOCK,
                isYunKeTangApp
            )
        )


    }

    /**
     * Positional arguments are isVisibility, hasPermission, isOpenVisibility and
     * isCloseVisibility, in that order. The simple-camera row allows only closing, since
     * isOpenVisibility is false. The wentie and wenda rows allow both opening and closing.
     */
    fun getBatchPermissionList(): MutableList<PersonalPermissionBean> {
        val roleJudgmentHelper = RoleJudgmentHelper.getInstance()
        val isYunKeTangApp = roleJudgmentHelper.isYunKeTangApp
        val isBaiFenYunApp = roleJudgmentHelper.isBaiFenYunApp
        val isLianYunKeApp = roleJudgmentHelper.isLianYunKeApp

        val mutableListOf: MutableList<PersonalPermissionBean> = mutableListOf(
            PersonalPermissionBean(
                "全部课堂的问贴入口",
                BATCH_PERMISSION_WENTIE,
                isYunKeTangApp,
                false,
                true,
                true
            ),
            PersonalPermissionBean(
                "全部课堂的简答题拍照",
                BATCH_PERMISSION_SIMPLE_CAMERA,
                (isYunKeTangApp || isLianYunKeApp),
                false,
                false,
                true
            ),
            PersonalPermissionBean(
                "全部课堂的问答任务拍照",
                BATCH_PERMISSION_WENDA_CAMERA,
                isYunKeTangApp,
                false,
                true,
                true
            ),
        )
        return mutableListOf
    }

}
