/*
 * Static lookups from integer codes to drawable resource ids, kept in three separate tables: task
 * icons, course-build icons and left-menu icons. ClassRoomLeftContentAdapter calls getLeftIconRes
 * for its tool rows. Each method falls back to R.mipmap.task_defaut_icon, so an unknown code never
 * fails and simply gets the default picture. Codes that share an icon are stacked as fall-through
 * cases. The same code can map to different images in each table, and a code present in one table
 * may be missing from another.
 */
package com.xh.smartclasstch.adapter;

import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.smartclasstch.R;

public class LocalTaskResHelper {

    /**
     * Unlisted codes keep task_defaut_icon. -1 and -2 are the only negative codes handled, and
     * they share virtual_task_sign.
     */
    public static int getLocalTaskRes(int lessonId) {
        int drawable = R.mipmap.task_defaut_icon;
        switch (lessonId) {
            // Falls through to 27, so both codes get img_task_photo.
            case 2:

            case 27:
                drawable = R.mipmap.img_task_photo;
                break;

            case 3:
                drawable = R.mipmap.img_task_white_board;
                break;

            case 4:
                drawable = R.mipmap.img_task_voice;
                break;

            case 5:
                drawable = R.mipmap.img_task_choose;
                break;

            case 6:
                drawable = R.mipmap.img_task_input;
                break;

            case 7:
                drawable = R.mipmap.img_task_answer;
                break;

            case 8:
                drawable = R.mipmap.img_task_ppt;
                break;

            case 10:
                drawable = R.mipmap.img_task_xh_video;
                break;

            case 11:
                drawable =R.mipmap.img_task_doc;
                break;

            case 12:
                drawable = R.mipmap.img_task_scrawl;
                break;

            case 13:
                drawable = R.mipmap.img_task_sign;
                break;

            case 14:
                drawable = R.mipmap.img_task_pdf;
                break;

            case 15:
                drawable = R.mipmap.img_task_classrecord;
                break;

            case 16:
                drawable = R.mipmap.img_task_question_answer;
                break;

            case 18:
                // The only entry that depends on runtime state: the result follows
                // RoleJudgmentHelper's isYunKeTangApp check, so code 18 can yield either of two
                // icons.
                drawable = RoleJudgmentHelper.getInstance().isYunKeTangApp() ? R.drawable.icon_cloud_bean_ykt : R.drawable.icon_cloud_bean;
                break;

            case 19:
                drawable = R.drawable.icon_cloud_beam_preview;
                break;

            case 24:
                drawable = R.mipmap.img_task_common_video;
                break;
            case -1:
            case -2:
                drawable = R.drawable.virtual_task_sign;
                break;
            case 22:
                drawable = R.drawable.ic_class_evaluation;
                break;
            case 23:
                drawable = R.drawable.ic_wenda_big;
                break;
            case 28:
                drawable = R.drawable.icon_doc;
                break;
            case 29:
                drawable = R.drawable.ic_task_paper_review;
                break;
            case 30:
                drawable = R.drawable.ic_task_ai_assistant;
                break;
            case 31:
                drawable = R.mipmap.ic_task_yun_zuo_ye;
                break;
        }
        return drawable;
    }

    /**
     * 根据taskType，toolType获取课程构建的资源icon
     */
    public static int getLocalCourseTaskRes(int lessonId) {
        // A smaller table, mapped mostly to course_-prefixed images. Codes handled by
        // getLocalTaskRes but not listed here, such as 5, 6 or 7, fall back to the default icon.
        int drawable = R.mipmap.task_defaut_icon;
        switch (lessonId) {
            case 2:
            case 27:
                drawable = R.mipmap.course_img_task_photo;
                break;
            case 3:
                drawable = R.mipmap.course_img_task_white_board;
                break;

            case 4:
                drawable = R.mipmap.course_img_task_voice;
                break;

            case 8:
                drawable = R.mipmap.course_img_task_ppt;
                break;

            case 14:
                drawable = R.mipmap.course_img_task_pdf;
                break;

            case 16:
                // Reuses the same img_task_question_answer image as getLocalTaskRes; code 31 below
                // also reuses that method's ic_task_yun_zuo_ye image.
                drawable = R.mipmap.img_task_question_answer;
                break;

            case 18:
                drawable = R.mipmap.course_icon_cloud_bean;
                break;

            case 31:
                drawable =  R.mipmap.ic_task_yun_zuo_ye;
                break;
            case 10:
                drawable = R.mipmap.course_img_task_xh_video;
                break;
            case 11:
                drawable = R.mipmap.course_img_task_doc;
                break;
            case 23:
                drawable = R.mipmap.course_ic_wenda_big;
                break;
            case 24:
                drawable = R.mipmap.course_img_task_common_xh_video;
                break;

            case 28:
                // Gives the same image as code 18 in this table.
                drawable = R.mipmap.course_icon_cloud_bean;
                break;
        }
        return drawable;
    }

    public static int getLeftIconRes(int toolType) {
        {
            int headResId;
            switch (toolType) {
                // default is written first, but Java still matches every labelled case before
                // falling back to it, so where it sits in the switch does not change any result.
                default:
                    headResId = R.mipmap.task_defaut_icon;
                    break;

                case 1:
                    headResId = R.mipmap.lit_wenzhi_icon;
                    break;

                case 2:
                // 2 and 27 share an icon here too, as in the other two tables.
                case 27:
                    headResId = R.mipmap.lit_img_icon;
                    break;

                case 3:
                    headResId = R.mipmap.lit_baian_icon;
                    break;

                case 4:
                    headResId = R.mipmap.lit_luyin_icon;
                    break;

                case 5:
                    headResId = R.mipmap.lit_xuanzhe_icon;
                    break;

                case 6:
                    headResId = R.mipmap.lit_tiankong_icon;
                    break;

                case 7:
                    headResId = R.mipmap.lit_jianda_icon;
                    break;

                case 29:
                    headResId = R.mipmap.ic_paper_review;
                    break;

                case 8:
                    headResId = R.mipmap.lit_ppt_icon;
                    break;

                case 10:
                    //视频和微课
                    headResId = R.mipmap.lit_weike_icon;
                    break;

                case 12:
                    headResId = R.mipmap.lit_tuya_icon;
                    break;

                case 13:
                    headResId = R.mipmap.lit_diandao_icon;
                    break;

                case 11:
                    headResId = R.mipmap.lit_word_icon;
                    break;

                case 14:
                    headResId = R.mipmap.lit_pdf_icon;
                    break;

                case 25:
                    headResId = R.mipmap.ic_import;
                    break;
                case 17:
                    headResId = R.mipmap.recourse_menu_icon;
                    break;
                // 100 shares lit_weike_icon with code 10. It is also the tool type that
                // ClassRoomLeftContentAdapter opens as a sub-menu.
                case 100:
                    headResId = R.mipmap.lit_weike_icon;
                    break;
                case 19:
                    headResId = R.mipmap.lit_cloud_bean_review_icon;
                    break;
                case 23:
                    headResId = R.mipmap.ic_wenda;
                    break;
                // Shares ic_wenda with code 23.
                case 4001:
                    headResId = R.mipmap.ic_wenda;
                    break;
                case 31:
                    headResId = R.mipmap.ic_menu_yun_zuo_ye;
                    break;
            }
            return headResId;
        }
    }
}
