/*
 * Collects the relative request paths of the course service as compile-time constants. Paths
 * containing %s are format templates; callers must fill the placeholder, such as a user id, course
 * id, join record id or property code, with String.format before sending. Some paths spell out
 * "/course/api/v1" literally instead of using the private prefix constant, but they resolve to the
 * same prefix, so a version change has to be made in both places. Method names in the constant
 * names, such as GET, POST, PATCH and DELETE, only label the intended verb; the request method is
 * chosen by the caller.
 */
package com.xh.makecenter.inter

/**
 * Because every member is a const val, the values are inlined at each use, so changing one here
 * requires recompiling the callers.
 */
object MakeRequestInterface {

    /**
     * Shared prefix for the constants built with string templates; it can appear inside const
     * initialisers because it is itself a compile-time constant.
     */
    private const val COURSE_VERSION_CODE_V1 = "/course/api/v1"

    /**
     * 查询课程是否可编辑
     * */
    const val QUERY_COURSE_LECTURE_STATUS = "${COURSE_VERSION_CODE_V1}/course/status"

    /**
     * 查询我的课程列表
     * */
    const val QUERY_MY_COURSE_LIST = "${COURSE_VERSION_CODE_V1}/course/query/userId/%s"

    /**
     * 获取课程列表—移动讲次
     * */
    const val GET_COURSE_LIST_FOR_MOVE_LECTURE ="${COURSE_VERSION_CODE_V1}/course/list/userId/%s"

    /**
     * 课程从回收站恢复/移入回收站
     */
    const val POST_RECYCLE_COURSE_LECTURE = "${COURSE_VERSION_CODE_V1}/course/recycle"

    /**
     * Template filled with a property code, for example "classify";
     * MakeFilterHelper.getCoursePropertyCode formats the same path inline rather than through this
     * constant.
     */
    const val GET_COURSE_PROPERTY_CODE = "${COURSE_VERSION_CODE_V1}/course/propertyCode/%s/items"

    /**
     * 课程设置权重/排序
     * */
    const val POST_SETUP_COURSE_LECTURE_WEIGHT = "${COURSE_VERSION_CODE_V1}/course/weight/setup"

    /**
     * 移动讲次
     * */
    const val POST_MOVE_LECTURE = "${COURSE_VERSION_CODE_V1}/course/move_lecture"

    /**
     * 拷贝课程下的讲次
     * */
    const val POST_COPY_COURSE_AND_LECTURE = "${COURSE_VERSION_CODE_V1}/course/copy"

    /**
     * 编辑课程
     * */
    const val PATCH_EDIT_COURSE = "${COURSE_VERSION_CODE_V1}/course/%s"

    /**
     * 新建课程
     * */
    const val POST_CREATE_COURSE = "${COURSE_VERSION_CODE_V1}/course"

    /**
     * 编辑讲次
     * */
    const val PATCH_EDIT_LECTURE = "${COURSE_VERSION_CODE_V1}/lecture/%s"

    /**
     * 新建讲次
     * */
    const val POST_CREATE_LECTURE = "${COURSE_VERSION_CODE_V1}/lecture"

    /**
     * 获取课程的详情列表
     * */
    const val GET_COURSE_DETAIL = "${COURSE_VERSION_CODE_V1}/course/detail"

    /**
     * 获取错误信息的反馈列表
     * */
    const val GET_QUERY_ERROR_MSG = "/course/api/v1/message"

    /**
     * 获取未读错误信息的数量
     * */
    const val GET_QUERY_ERROR_MSG_NUM = "/course/api/v1/message/count/userId/%s"

    /**
     * 错误信息标记已读未读
     */
    const val POST_ERROR_MSG_READ = "/course/api/v1/message/read"

    /**
     * 获取课程的帮助信息
     * */
    const val GET_COURSE_HELP = "${COURSE_VERSION_CODE_V1}/course/help"


    /**
     * 获取创作者列表
     * */
    const val GET_CREATE_TEACHER_LIST = "/course/api/v1/co_create/course/%s"

    /**
     * 获取受邀列表
     * */
    const val GET_INVITE_TEACHER_LIST = "/course/api/v1/join/query/user"

    /**
     * 获取我的邀请列表
     * */
    const val GET_MY_INVITE_LIST = "/course/api/v1/join/query/userId/%s"

    /**
     * 新建加入
     * */
    const val POST_CREATE_JOIN = "/course/api/v1/join/create"

    /**
     * 同意加入
     * */
    const val PATCH_AGREE_JOIN_IN = "/course/api/v1/join/%s/agree"

    /**
     * 拒绝加入
     * */
    const val PATCH_REFUSE_JOIN_IN = "/course/api/v1/join/%s/refuse"

    /**
     * 获取我收藏的课程的列表
     * */
    const val GET_QUERY_MY_COLLECT_LIST = "/course/api/v1/course/collect/userId/%s"

    /**
     * 取消收藏课程
     * */
    const val POST_CANCEL_COLLECT_COURSE = "/course/api/v1/collect/cancel/course"

    /**
     * 取消分享课程
     * */
    const val POST_CANCEL_SHARE_COURSE = "/course/api/v1/share/cancel"

    /**
     * 分享课程
     * */
    const val POST_SHARE_COURSE = "/course/api/v1/share/course"

    /**
     * 搜索学校列表
     * */
    const val GET_SCHOOL_LIST = "/course/api/v1/share/search/school"

    /**
     * 刷新课程更新的时间
     * */
    const val POST_REFRESH_LECTURE = "/course/api/v1/share/refresh"

    /**
     * 未处理的邀请消息数量查询
     * */
    const val GET_MY_UNHANDLED_INVITE_MESSAGE = "/course/api/v1/join/count/unhandled"

    /**
     * 删除共同创作者
     * */
    const val DELETE_ADD_CREATE_TEACHER = "${COURSE_VERSION_CODE_V1}/co_create/course/%s/remove"

}
