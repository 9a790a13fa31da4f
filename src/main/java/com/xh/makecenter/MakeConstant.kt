/*
 * Holds the string and integer constants used across the make-center code: MIME type strings, keys
 * for values passed between parts of the app, sharing-scope values, socket action names and one
 * request code. Every member is a compile-time constant, so each use gets the value inlined.
 */
package com.xh.makecenter

object MakeConstant {

    const val JPEG_TYPE = "jpeg/png"
    const val JPG_TYPE = "jpg/png"
    const val PNG_TYPE = "image/png"
    const val IMAGE_TYPE = "image/*"
    const val PDF_TYPE = "application/pdf"

    /**
     * The values from here to BATCH_NO are keys; code that reads a value must use the same
     * constant as the code that stored it.
     */
    const val COURSE_TYPE = "course_type"
    const val CREATOR_ID :String= "creatorId"
    const val LECTURE_NO = "lectureNo"
    const val COURSE_TAGS = "course_tags"
    const val EDIT_COURSE_BEAN = "edit_course_bean"
    const val TEACHER_NAME = "teacher_name"
    const val IS_LECTURE_CREATOR = "is_lecture_creator"
    const val LECTURE_CREATOR_ID = "lecture_creator_id"
    const val COURSE_NO = "courseNo"
    const val LECTURE_NO_LIST = "lectureNoList"
    const val DELETE_NUM = "deleteNum"
    const val DELETE_MSG = "delete_msg"
    const val IS_EDITED = "is_edited"
    const val BATCH_NO = "batchNo"

    /**
     * The share targets are plain strings, so changing one changes the value sent or stored under
     * that name.
     */
    const val SHARE_BOUTIQUE = "boutique"
    const val SHARE_SCHOOL_BASED = "schoolBased"

    // 是否包含别人上传的文件
    const val CONTAINS_OTHERS = "containsOthers"

    const val PREVIEW_FILE_LOCAL_PATH = "preview_file_local_path"
    const val PREVIEW_FILE_ONLINE_URL = "preview_file_online_url"

    // socket消息动作
    const val ACTION_SOCKET_CANCEL_SHARE_SUCCESS = "action_socket_cancel_share_success"
    const val ACTION_SOCKET_CREATE_EDIT_COURSE_SUCCESS = "action_socket_create_edit_course_success"
    const val ACTION_SOCKET_UPDATE_CREATOR_NUM = "action_socket_update_creator_num"
    const val ACTION_SOCKET_SET_MESSAGE_READ_SUCCESS = "action_socket_set_message_read_success"
    const val ACTION_SOCKET_APPROVE_OR_REFUSE_INVITE = "action_socket_approve_or_refuse_invite"
    const val ACTION_SOCKET_RE_SORT_LECTURE_SUCCESS = "action_socket_cancel_share_success"
    const val ACTION_SOCKET_SHARE_TO_SCHOOL_SUCCESS = "action_socket_share_to_school_success"
    const val ACTION_SOCKET_CHOICE_FILE = "action_socket_choice_file"
    const val ACTION_SOCKET_DELETE_COURSE_LECTURE_SUCCESS = "action_socket_delete_course_lecture_success"
    const val ACTION_SOCKET_CREATE_LECTURE_SUCCESS = "action_socket_create_lecture_success"
    const val ACTION_SOCKET_MOVE_LECTURE_TO_COURSE_LECTURE_SUCCESS = "action_socket_move_lecture_to_course_lecture_success"
    const val ACTION_SOCKET_EDIT_LECTURE_SUCCESS = "action_socket_edit_lecture_success"


    // requestCode
    const val CHOICE_FILE_REQUEST_CODE = 100
}
