/*
 * Binds a mixed list of classroom rows, folder ("package") rows, add tiles and a next-week spacer,
 * choosing a layout per item type and filling it in convert. Flags set from outside (edit mode,
 * copy-task selection, calendar view, public search, hidden open icon) and the two selection maps
 * are read at bind time, so most setters only take effect when rows are rebound. The update and
 * remove methods find rows by classroom id or folder id through getAdapterPositionByClassRoomId,
 * change the bean in mData in place and notify only that position. Folder counters are kept in
 * step by adding or subtracting what a move or copy event carries.
 */
package com.xh.smartclasstch.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uilib.ondrawable.OneDrawable;
import com.xh.business_module.classtoomtime.ClassroomTimeOrColorHelper;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.comm.utils.TimeUtil;
import com.xh.comm.utils.VerticalImageSpanUtils;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.DateUtils;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.communits.DrawableIconToos;
import com.xh.requestbean.PackageNameChangeBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Each ClassRoomDetail reports one of the TYPE_ constants as its item type, and the base adapter
 * inflates the layout registered for that type in the constructor.
 */
public class ClassRoomAdapter extends BaseMultiItemQuickAdapter<ClassRoomDetail, BaseViewHolder> {

    /**
     * View type values passed to addItemType. TYPE_COURSE_ITEM has a layout but no case in
     * convert, so its rows show the layout exactly as inflated.
     */
    public final static int TYPE_ADD = 0;
    public final static int TYPE_CLASS = 1;
    public final static int TYPE_FILE_PACKAGE = 2;
    public final static int TYPE_COURSE = 3;
    public final static int TYPE_NEXT_WEEK = 5;
    public final static int TYPE_COURSE_ITEM = 100;

    /**
     * Read once in the constructor from the role helper; it picks the maker-center classroom
     * layout when the list is not a public search.
     */
    private final boolean cmcApp;
    /**
     * Controls the check marks, the edit backgrounds and which add-tile drawable is used; it is
     * read on each bind.
     */
    protected boolean isEditMode = false;
    /**
     * When false, the "in progress" badge is hidden on every classroom and folder row, whatever
     * the consume status.
     */
    private boolean needIngTag = true;
    private final Drawable addIconDrawable;
    private final Drawable addBackDrawable;
    private final Drawable editAddDrawable;
    /**
     * Set while the rows are shown inside a folder; course-form classrooms then show their plain
     * name without the course icon.
     */
    private boolean isFromFilePackage = false;
    /**
     * In copy-task selection mode, folder rows lose their check mark and classroom rows may be
     * greyed out and disabled, depending on isEnableCopySelect.
     */
    private boolean isFromCopyTaskSelect = false;
    private boolean isEnableCopySelect = true;
    private boolean hideOpenIcon = false;
    private final boolean isPublicSearch;
    /**
     * Written onto every bound classroom bean together with its adapter position.
     */
    private String adapterTag;//对象标志
    /**
     * Selected folders keyed by folder id and selected classrooms keyed by classroom id. They are
     * held by reference and only read during binding.
     */
    protected HashMap<String, ClassRoomDetail> checkPackageMap;
    protected HashMap<String, ClassRoomDetail> checkClassMap;

    /**
     * Long clicks on the root view are registered only while this is true.
     */
    private boolean isSupportEdit;//是否支持编辑模式

    private boolean isCalendarView;

    /**
     * The adapter starts with no data. At this point isCalendarView is still false, so showDateTip
     * starts false until setCalendarView recomputes it.
     */
    public ClassRoomAdapter(String adapterTag, Context context, boolean publicSearch) {
        super(null);
        cmcApp = RoleJudgmentHelper.getInstance().isCourseMakerCenter();
        addIconDrawable = OneDrawable.createBgDrawableWithDarkMode(context, R.mipmap.teacher_classroom_center_add_icon, 0.4F);
        addBackDrawable = OneDrawable.createBgDrawableWithDarkMode(context, R.mipmap.teacher_classroom_additem_bg_icon, 0.4F);
        this.isPublicSearch = publicSearch;
        showDateTip = isCalendarView() && TeaHomePageActivity.isWeekCalendar();
        editAddDrawable = context.getResources().getDrawable(R.mipmap.teacher_classroom_additem_bg_icon);
        this.adapterTag = adapterTag;

        addItemType(TYPE_ADD, R.layout.teacher_classroom_add_item);

        // Public search registers its own classroom layout, and convert leaves the classroom
        // branch early in that case, so both must agree on isPublicSearch.
        if (publicSearch) {
            //公开课搜索
            addItemType(TYPE_CLASS, R.layout.teacher_classroom_item_search_publish);
        } else {
            addItemType(TYPE_CLASS, cmcApp ? R.layout.teacher_classroom_item_maker_center_class : R.layout.teacher_classroom_item_new);
        }
        addItemType(TYPE_COURSE, R.layout.teacher_classroom_add_item_new);
        addItemType(TYPE_FILE_PACKAGE, R.layout.teacher_classroom_item_package);
        addItemType(TYPE_NEXT_WEEK, R.layout.tea_home_page_item_next_week);
        addItemType(TYPE_COURSE_ITEM, R.layout.teacher_classroom_item_course_layout);
    }

    /**
     * 是否从文件夹切换过来的   是的话不显示课程图标
     *
     * @param isFromFilePackage
     */
    public void setFromFilePackage(boolean isFromFilePackage) {
        this.isFromFilePackage = isFromFilePackage;
    }

    /**
     * Dispatches on the holder's view type. Every branch rewrites each view it touches, because
     * holders are recycled between items of the same type.
     */
    @Override
    protected void convert(BaseViewHolder helper, ClassRoomDetail item) {
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            // Add tile: the background switches between the edit and normal drawables on each
            // bind.
            case TYPE_ADD:
                helper.setImageDrawable(R.id.ivAddIcon, addIconDrawable);
                helper.itemView.setBackground(isEditMode ? editAddDrawable : addBackDrawable);
                setLongListener(helper, R.id.rl_root_view);
                break;
            case TYPE_CLASS:
                // The break at the end of this block leaves the switch, so the rest of the
                // classroom branch never runs for search results.
                if (isPublicSearch) {
                    //公开课搜索
                    //设置总资源数量
                    helper.setText(R.id.tvMaterialNum, item.getTaskInAllDesktopWithCailiao() + "");
                    //时间
                    helper.setText(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateTeaStr(item, isCalendarView, isCalendarView ? calendarTimeMillions : currentTimeMillions));
                    // The reference time is calendarTimeMillions in calendar view and
                    // currentTimeMillions otherwise; both stay 0 until their setters are called.
                    helper.setTextColor(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateColorResId(item, isCalendarView, isCalendarView ? calendarTimeMillions : currentTimeMillions));


                    TextView tv = helper.getView(R.id.tvClassRoomName);
                    tv.setText(item.getClassroomName());

                    helper.setText(R.id.tvClassId, item.getClassroomId());
                    helper.setText(R.id.tvPersonNumber, item.getCreator());

                    TextView itemTvApply = helper.getView(R.id.item_tv_apply);
                    // Only status 1 gets the active apply button and a click listener. Statuses 0,
                    // 2 and 3 get their own label, and any other status keeps the current text
                    // with the grey background.
                    if (item.getStatus() == 1) {
                        itemTvApply.setText("申请加入");
                        itemTvApply.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.student_applyenter));
                        helper.addOnClickListener(R.id.item_tv_apply);
                    } else {

                        if (item.getStatus() == 0) {
                            itemTvApply.setText("未公开");
                        } else if (item.getStatus() == 2) {
                            itemTvApply.setText("已加入");
                        } else if (item.getStatus() == 3) {
                            itemTvApply.setText("已申请");
                        }
                        itemTvApply.setBackgroundResource(R.drawable.student_search_gray_bg);
                    }
                    break;

                }
                // Maker-center branch: each of the four task counters is shown only when it is
                // non-zero, for example a video count of 0 hides tv_curriculum_num_video.
                if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                    helper.setVisible(R.id.ivStudyOrderMode, false);
                    item.setAdapterTag(adapterTag);
                    // The bean records which adapter and which position last bound it.
                    item.setAdapterPosition(helper.getAdapterPosition());
                    helper.setText(R.id.tv_classId, item.getClassroomId());

                    if (item.getWkTaskNum() != 0) {
                        helper.setGone(R.id.tv_curriculum_num_video, true);
                        helper.setText(R.id.tv_curriculum_num_video, "" + item.getWkTaskNum());
                    } else {
                        helper.setGone(R.id.tv_curriculum_num_video, false);
                    }

                    if (item.getMaterialTaskNum() != 0) {
                        helper.setGone(R.id.tv_curriculum_num, true);
                        helper.setText(R.id.tv_curriculum_num, "" + item.getMaterialTaskNum());
                    } else {
                        helper.setGone(R.id.tv_curriculum_num, false);
                    }

                    if (item.getQuestionTaskNum() != 0) {
                        helper.setGone(R.id.tv_curriculum_num_choice, true);
                        helper.setText(R.id.tv_curriculum_num_choice, "" + item.getQuestionTaskNum());
                    } else {
                        helper.setGone(R.id.tv_curriculum_num_choice, false);

                    }
                    if (item.getQuestionAnswerTaskNum() != 0) {
                        helper.setGone(R.id.tv_curriculum_num_answer, true);
                        helper.setText(R.id.tv_curriculum_num_answer, "" + item.getQuestionAnswerTaskNum());
                    } else {

                        helper.setGone(R.id.tv_curriculum_num_answer, false);
                    }
                    setRightIcon(helper, item);
                    TextView tvName = helper.getView(R.id.tv_class_name);
                    tvName.setText(item.getClassroomName());
                    setItemEditCheckView(helper, item);
                    setLongListener(helper, R.id.rl_root_view);
                    // This branch sets the background on the whole item view, while the normal
                    // branch sets it on ll_content_view.
                    helper.itemView.setBackgroundResource(isEditMode ? R.drawable.bg_class_item_edit_selector : R.drawable.bg_class_item_selector);
                } else {
                    item.setAdapterTag(adapterTag);
                    item.setAdapterPosition(helper.getAdapterPosition());

                    helper.setText(R.id.tvClassId, item.getClassroomId());

                    helper.setText(R.id.item_tv_id, item.getClassroomId());
                    // The in/out icon shows only for classroomWhere 2, the value the school-mode
                    // updates write when school mode is on.
                    helper.setGone(R.id.ivInOrOut, item.getClassroomWhere() == 2);
                    /*完善 班级和人数*/
                    helper.setText(R.id.tvPersonNumber, TextUtils.isEmpty(item.getClassName()) ? "未设置班级" : item.getStuNum() + "人【" + item.getClassName() + "】");

                    /*新增资源数量*/
                    helper.setText(R.id.tvMaterialNum, item.getTaskInAllDesktopWithCailiao() + "");
                    /*时间及文字颜色*/
                    helper.setText(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateTeaStr(item, isCalendarView, isCalendarView ? calendarTimeMillions : currentTimeMillions));
                    helper.setTextColor(R.id.tvCreateTime, ClassroomTimeOrColorHelper.getInstance().getShowDateColorResId(item, isCalendarView, isCalendarView ? calendarTimeMillions : currentTimeMillions));

                    // Consume status 2 shows the in-progress badge, and status 3 below selects the
                    // "over" icon.
                    if (needIngTag) {
                        helper.setGone(R.id.rlclassrooming, item.getClassroomConsumeStatus() == 2);
                    } else {
                        helper.setGone(R.id.rlclassrooming, false);
                    }

                    //设置课程已结束标识
                    boolean isOver = item.getClassroomConsumeStatus() == 3;
                    // The state icon is always shown first; the course-form path further down
                    // hides it again.
                    helper.setGone(R.id.iv_class_state, true);
                    // When the classroom is not over, the icon depends on taskInBackNum: above 0
                    // uses ic_class_in_minutes, and 0 or less uses the empty variant.
                    helper.setImageResource(R.id.iv_class_state, isOver ? R.mipmap.ic_class_over : item.getTaskInBackNum() > 0 ? R.mipmap.ic_class_in_minutes : R.mipmap.ic_class_in_minutes_empty);
                    //设置课程已结束标识区分是否 联课
                    TextView tv = helper.getView(R.id.tvClassRoomName);

                    // A classroom counts as linked when its mode is 2 or it has a non-empty
                    // copy-from id. Its name gets the "[联课]" prefix and the study-order icon is
                    // hidden, and this check takes priority over the course form.
                    if (item.getClassroomMode() == 2 || !TextUtils.isEmpty(item.getCopyFromClassroomId())) {//联课模式
                        String toClass = "[联课]";
                        tv.setText(toClass + item.getClassroomName());
                        helper.setVisible(R.id.ivStudyOrderMode, false);
                    } else { //正常模式
                        // Form 6 rows show the study-order icon unless the order is free, and they
                        // replace the date text set above with the course start and end window.
                        if (item.getClassroomForm() == 6) { //课程模式
                            ImageView imageView = helper.getView(R.id.ivStudyOrderMode);
                            if (item.isOrderFree()) {
                                imageView.setVisibility(View.GONE);
                            } else {
                                imageView.setVisibility(View.VISIBLE);
                            }
                            if (isFromFilePackage) { //当时 在教室文件夹中的话不显示课程图标
                                tv.setText(item.getClassroomName());
                            } else {
                                SpannableStringBuilder ssb = new SpannableStringBuilder();
                                // The name is prefixed with "1 " and then passed to the span
                                // helper together with the course icon.
                                ssb.append("1 ");
                                ssb.append(item.getClassroomName());
                                tv.setText(VerticalImageSpanUtils.setUpClassSpannableImage(ssb, R.mipmap.from_course));
                            }
                            //显示课程截至时间
                            long endTime = item.getCourseCenterEndTime();
                            long startTime = item.getCourseCenterStartTime();
                            // A value of 0 or less means that bound is not set. With both unset
                            // the text is "不限制" and keeps the colour chosen above; start 0 with
                            // end set gives "截止" plus the end date; end 0 with start set gives the
                            // start date plus "开始"; with both set it shows "start~end".
                            if (endTime <= 0 && startTime <= 0) {
                                helper.setText(R.id.tvCreateTime, "不限制");
                            } else if (startTime <= 0) {
                                Date date = new Date(endTime);
                                helper.setText(R.id.tvCreateTime, "截止" + TimeUtil.getMonth2Day1FromDate(date));
                                helper.setTextColor(R.id.tvCreateTime, Utils.getColor(R.color.comm_btn_menu_text_color));
                            } else if (endTime <= 0) {
                                Date date = new Date(startTime);
                                helper.setText(R.id.tvCreateTime, TimeUtil.getMonth2Day1FromDate(date) + "开始");
                                helper.setTextColor(R.id.tvCreateTime, Utils.getColor(R.color.comm_btn_menu_text_color));
                            } else {
                                Date dateStart = new Date(startTime);
                                Date dateEnd = new Date(endTime);
                                helper.setText(R.id.tvCreateTime, TimeUtil.getMonth2Day1FromDate(dateStart) + "~" + TimeUtil.getMonth2Day1FromDate(dateEnd));
                                helper.setTextColor(R.id.tvCreateTime, Utils.getColor(R.color.comm_btn_menu_text_color));
                            }
                            helper.setGone(R.id.iv_class_state, false);


                        } else {
                            ImageView imageView = helper.getView(R.id.ivStudyOrderMode);
                            imageView.setVisibility(View.GONE);
                            tv.setText(item.getClassroomName());
                        }
                    }

                    setRightIcon(helper, item);

                    setItemEditCheckView(helper, item);

                    setLongListener(helper, R.id.rl_root_view);
                    setDateTip(helper, item);
                    helper.setBackgroundRes(R.id.ll_content_view, isEditMode ? R.drawable.bg_class_item_edit_selector : R.drawable.bg_class_item_selector);
                    // In copy-select mode, rows already in checkClassMap stay enabled. Others
                    // follow isEnableCopySelect and show the alpha overlay when disabled, so
                    // checkClassMap must be non-null in this mode.
                    if (isFromCopyTaskSelect) {
                        if (checkClassMap.containsKey(item.getClassroomId())) {
                            helper.itemView.setEnabled(true);
                        } else {
                            helper.itemView.setEnabled(isEnableCopySelect);
                            helper.setGone(R.id.item_view_alpha, !isEnableCopySelect);
                        }
                    }
                }
                break;
            case TYPE_COURSE:
                // The course info is optional, and without it the two texts are left as they are.
                // The maximum time is divided by 60 as an integer, for example 5400 shows 90 and
                // 59 shows 0.
                CourseInfoDataBean courseInfoDataBean = item.getCourseInfoDataBean();
                if (courseInfoDataBean != null) {
                    helper.setText(R.id.item_tv_num, String.format(Locale.getDefault(), Utils.getString(R.string.format_home_class_num), courseInfoDataBean.getClassroomRemain()));
                    helper.setText(R.id.item_tv_max_time, String.format(Locale.getDefault(), Utils.getString(R.string.format_home_class_time_long), courseInfoDataBean.getMaxClassroomTime() / 60));
                }
                helper.itemView.setBackground(isEditMode ? editAddDrawable : addBackDrawable);
                setLongListener(helper, R.id.rl_root_view);
                break;
            case TYPE_FILE_PACKAGE:
                // Folder rows are always enabled, even while copy-select mode is on.
                helper.itemView.setEnabled(true);
                helper.setText(R.id.item_tv_num, String.valueOf(item.getClassroomNum()));
                // A count of 0 or less shows the empty-folder icon.
                helper.setImageResource(R.id.item_iv_package, item.getClassroomNum() > 0 ? R.mipmap.ic_package_not_empty : R.mipmap.ic_package_empty);
                TextView tv = helper.getView(R.id.item_tv_content);
                // Course folders hide the today and teacher-name labels, although the creator name
                // is still written into the hidden label.
                if (item.isFromCourse()) {//来自课程的文件夹
                    //设置 图片显示教室 课程标识
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append("1 ");
                    ssb.append(item.getFolderName());

                    tv.setText(VerticalImageSpanUtils.setUpClassSpannableImage(ssb, R.mipmap.from_course));
                    helper.setGone(R.id.item_tv_ing, false);
                    helper.setGone(R.id.item_tv_teaName, false);
                    helper.setText(R.id.item_tv_teaName, TextUtils.isEmpty(item.getCreatorName()) ? "" : item.getCreatorName());
                } else {
                    tv.setText(item.getFolderName());
                    //设置文字属性
                    DrawableIconToos.getInstance().setDrawableLeft(tv, 0);
                    //设置今日课节数
                    helper.setGone(R.id.item_tv_ing, item.getTodayClassroomNum() > 0);
                    // The "今N节" label is shown only when the today count is above 0.
                    helper.setText(R.id.item_tv_ing, "今" + item.getTodayClassroomNum() + "节");
                }
                setLongListener(helper, R.id.rl_root_view);

                // In copy-select mode, folders are always unchecked and not dimmed, whatever
                // checkPackageMap holds.
                if (isFromCopyTaskSelect) {//从拷贝框进入时 隐藏选中标识符 且为 未选中状态
                    helper.setGone(R.id.item_iv_check, false);
                    helper.setGone(R.id.item_view_alpha, false);
                    helper.getView(R.id.item_iv_check).setSelected(false);
                } else {
                    setItemEditCheckView(helper, item);
                }
                if (needIngTag) {
                    helper.setGone(R.id.rlclassrooming, item.getClassroomConsumeStatus() == 2);
                } else {
                    helper.setGone(R.id.rlclassrooming, false);
                }
                break;
            case TYPE_NEXT_WEEK:
                // The spacer's height is written into its existing LayoutParams and takes effect
                // on the view's next layout pass. loadMorePaddingTop is 0 until
                // setLoadMorePaddingTop is called.
                LinearLayout loadMoreRoot = helper.getView(R.id.load_more_loading_view);
                ViewGroup.LayoutParams layoutParams = loadMoreRoot.getLayoutParams();
                layoutParams.height = loadMorePaddingTop;
                //下周
                break;
        }
    }

    /**
     * True only when calendar view is on and the home page reports a week calendar; it gates the
     * date header in setDateTip.
     */
    private boolean showDateTip;
    /**
     * Date of the last classroom row bound while showDateTip was on. It carries over between
     * binds, so the headers depend on bind order.
     */
    private LocalDate itemLocalDate;
    private long currentTimeMillions;
    private long calendarTimeMillions;
    private int loadMorePaddingTop;

    public void hideOpenIcon() {
        hideOpenIcon = true;
    }

    /**
     * 设置 日期提示
     *
     * @param helper
     * @param item
     */
    private void setDateTip(BaseViewHolder helper, ClassRoomDetail item) {
        boolean today = item.getTimeStatus() == 1;
        String week = DateUtils.getWeek(new Date(item.getStartTime()));
        String timeStr = DateUtils.getDate2Str("yyyy.MM.dd", new Date(item.getStartTime()));
        if (today) {
            timeStr += "今天";
        }
        helper.setTextColor(R.id.item_tv_date, ContextCompat.getColor(mContext, today ? R.color.white : R.color.color_white_opacity_50));
        helper.setBackgroundColor(R.id.item_date_line, ContextCompat.getColor(mContext, today ? R.color.white : R.color.color_white_opacity_50));

        String show = week + timeStr;
        helper.setText(R.id.item_tv_date, show);
        if (showDateTip) {
            LocalDate itemDate = new DateTime(item.getStartTime()).toLocalDate();
            if (itemLocalDate == null) {
                helper.setVisible(R.id.item_ll_date, true);
                //第一个肯定显示
            } else {
                //说明下一个显示新的日期
                if (!itemLocalDate.equals(itemDate)) {
                    helper.setVisible(R.id.item_ll_date, true);

                } else {
                    //循环到第4个的时
                    if ((helper.getLayoutPosition() % 4) == 0) {
                        helper.setVisible(R.id.item_ll_date, true);
                    } else {
                        helper.setVisible(R.id.item_ll_date, false);
                    }
                }
            }
            itemLocalDate = itemDate;
        } else {
            // When date tips are off, the header is removed from layout instead of only being made
            // invisible.
            helper.setGone(R.id.item_ll_date, false);
        }
    }

    /**
     * Adds the long-click child only in edit-capable lists, so with isSupportEdit false the root
     * view gets no long-click registration.
     */
    private void setLongListener(BaseViewHolder helper, int layoutId) {
        if (isSupportEdit) {
            helper.addOnLongClickListener(layoutId);
        }
    }

    /**
     * Outside edit mode the check mark is gone and nothing is selected. In edit mode, classrooms
     * look up their classroom id and folders their folder id in the matching map; any other item
     * type and a null map both count as unchecked. A checked row also shows the alpha overlay.
     */
    public void setItemEditCheckView(BaseViewHolder helper, ClassRoomDetail item) {
        helper.setGone(R.id.item_iv_check, isEditMode);
        boolean check;
        int itemType = item.getItemType();
        if (isEditMode) {
            check = itemType == TYPE_CLASS ? (checkClassMap != null && checkClassMap.containsKey(item.getClassroomId())) : (itemType == TYPE_FILE_PACKAGE && checkPackageMap != null && checkPackageMap.containsKey(item.getFolderId()));
        } else {
            check = false;
        }
        helper.setGone(R.id.item_view_alpha, check);
        helper.getView(R.id.item_iv_check).setSelected(check);
    }

    /**
     * Only one right icon is shown, chosen in this order: formal (forms 0 to 3 have their own
     * icon, any other form uses the generic one), then published, then preset, then public value
     * 1. Otherwise the icon is gone, as it always is once hideOpenIcon has been called.
     */
    private void setRightIcon(BaseViewHolder helper, ClassRoomDetail item) {
        if (hideOpenIcon) {
            helper.setGone(R.id.ivisOpen, false);
            return;
        }
        if (item.getIsFormal()) {
            helper.setGone(R.id.ivisOpen, true);
            int classroomForm = item.getClassroomForm();
            int iconRes;
            switch (classroomForm) {
                case 0:
                    iconRes = R.mipmap.teacher_formal_live_icon;
                    break;
                case 1:
                    iconRes = R.mipmap.teacher_formal_to_class_icon;
                    break;
                case 2:
                    iconRes = R.mipmap.teacher_formal_timed_class;
                    break;
                case 3:
                    iconRes = R.mipmap.teacher_formal_auto_class;
                    break;
                default:
                    iconRes = R.mipmap.teacher_formal_icon;
                    break;

            }

            helper.setImageResource(R.id.ivisOpen, iconRes);
        } else {

            if (item.isPublished()) {
                helper.setGone(R.id.ivisOpen, true);
                helper.setImageResource(R.id.ivisOpen, R.mipmap.ic_published);
            } else {
                if (item.getIsPreSet()) {
                    helper.setGone(R.id.ivisOpen, true);
                    helper.setImageResource(R.id.ivisOpen, R.mipmap.teacher_ps_icon);
                } else {
                    if (item.getIsPublic() == 1) {
                        helper.setGone(R.id.ivisOpen, true);
                        helper.setImageResource(R.id.ivisOpen, R.mipmap.teacher_gk_icon);
                    } else {
                        //gone
                        helper.setGone(R.id.ivisOpen, false);
                    }
                }
            }


        }
    }

    /**
     * Takes a single id or a comma-separated list, such as "a,b", and classroomid must not be
     * null. The position is looked up again for each id after the previous removal, so the shifted
     * indexes stay right, and ids with no row are skipped.
     */
    public void removeClassRooms(String classroomid) {
        List<String> removeIds = new ArrayList<>();
        if (classroomid.contains(",")) {
            String[] split = classroomid.split(",");
            removeIds.addAll(Arrays.asList(split));
        } else {
            removeIds.add(classroomid);
        }

        for (int i = 0, size = removeIds.size(); i < size; i++) {
            String id = removeIds.get(i);
            int currentPosition = getAdapterPositionByClassRoomId(id);
            if (currentPosition > -1) {
                mData.remove(currentPosition);
                notifyItemRemoved(currentPosition);
            }
        }
    }

    /**
     * 更新数据
     *
     * @param classRoomDetail
     * @param changePackageNum 通知包数量的变化
     */
    public void updateClassRoom(ClassRoomDetail classRoomDetail, boolean changePackageNum) {
        // Copies the listed fields onto the existing bean instead of replacing it, so any field
        // not copied here keeps its old value.
        int currentPosition = getAdapterPositionByClassRoomId(classRoomDetail.getClassroomId());
        if (currentPosition > -1) {
            ClassRoomDetail item = getItem(currentPosition);
            item.setClassroomName(classRoomDetail.getClassroomName());
            item.setClassName(classRoomDetail.getClassName());
            item.setIsPublic(classRoomDetail.getIsPublic());
            item.setServerClassId(classRoomDetail.getServerClassId());
            item.setClassroomWhere(classRoomDetail.getClassroomWhere());
            item.setTaskNum(classRoomDetail.getTaskNum());
            item.setStuNum(classRoomDetail.getStuNum());
            item.setCreateTime(classRoomDetail.getCreateTime());
            item.setStartTime(classRoomDetail.getStartTime());
            item.setTimeStatus(classRoomDetail.getTimeStatus());
            item.setEndTime(classRoomDetail.getEndTime());
            item.setTimeStatus(classRoomDetail.getTimeStatus());
            item.setClassroomMode(classRoomDetail.getClassroomMode());
            item.setMaterialTaskNum(classRoomDetail.getMaterialTaskNum());
            item.setQuestionTaskNum(classRoomDetail.getQuestionTaskNum());
            item.setQuestionAnswerTaskNum(classRoomDetail.getQuestionAnswerTaskNum());
            item.setWkTaskNum(classRoomDetail.getWkTaskNum());
            item.setClassroomConsumeStatus(classRoomDetail.getClassroomConsumeStatus());
            item.setTaskInBackNum(classRoomDetail.getTaskInBackNum());
            item.setTaskInAllDesktopWithCailiao(classRoomDetail.getTaskInAllDesktopWithCailiao());
            notifyItemChanged(currentPosition);
        }

        // The same lookup also matches folder ids, so this finds the folder row. Its today count
        // moves by exactly 1 when changePackageNum is set. Consume status 2 is pushed onto the
        // folder, and a lower status never clears it.
        String folderId = classRoomDetail.getFolderId();
        if (!TextUtils.isEmpty(folderId)) {
            int position = getAdapterPositionByClassRoomId(folderId);
            if (position > -1) {
                ClassRoomDetail item = getItem(position);
                if (changePackageNum) {
                    if (classRoomDetail.isAddNum()) {
                        item.setTodayClassroomNum(item.getTodayClassroomNum() + 1);

                    } else {
                        item.setTodayClassroomNum(item.getTodayClassroomNum() - 1);
                    }
                }
                if (classRoomDetail.getClassroomConsumeStatus() == 2) {
                    item.setClassroomConsumeStatus(2);
                }
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Linear scan that returns the first row whose classroom id or folder id equals the argument,
     * skipping null entries. It returns -1 when nothing matches, for example when the argument is
     * null and every row has both ids set.
     */
    public int getAdapterPositionByClassRoomId(String classroomid) {
        for (int i = 0; i < mData.size(); i++) {
            ClassRoomDetail adapData = mData.get(i);
            if (adapData == null) {
                continue;
            }
            if (TextUtils.equals(classroomid, adapData.getClassroomId()) || TextUtils.equals(classroomid, adapData.getFolderId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 更新是否开启业务云教室的状态,serverClassId和isSchoolMode同时成功
     *
     * @param event
     */
    public void updateSchoolModeTag(UpdateSchoolModeBean event) {
        int adapterPosition = getAdapterPositionByClassRoomId(event.getClassroomId());
        HLog.d("ClassRoomAdapter", "updateSchoolModeTag  adapterPosition: " + adapterPosition);
        if (adapterPosition == -1) {
            return;
        }
        ClassRoomDetail item = getItem(adapterPosition);
        // Always applied: school mode maps to classroomWhere 2 and anything else to 1, and the
        // numeric server id is stored as text, for example 0 becomes "0".
        item.setClassroomWhere(event.isSchoolMode() ? 2 : 1);
        item.setServerClassId(event.getServerClassId() + "");
        notifyItemChanged(adapterPosition, "");
    }


    public void updateSchoolMode(UpdateSchoolModeBean event) {
        int index = getAdapterPositionByClassRoomId(event.getClassroomId());
        if (index > -1) {
            ClassRoomDetail classRoomDetail = getItem(index);
            //更新
            if (classRoomDetail != null) {
                // Unlike updateSchoolModeTag, an event whose server class id is 0 is ignored
                // entirely.
                if (event.getServerClassId() != 0) {
                    classRoomDetail.setServerClassId(event.getServerClassId() + "");
                    classRoomDetail.setClassroomWhere(event.isSchoolMode() ? 2 : 1);
                    notifyItemChanged(index, "");
                }
            }
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        // Stores the flag only; rows switch their check marks and backgrounds when they are
        // rebound.
        isEditMode = editMode;
    }

    public void setFromCopyTaskSelect(boolean isFromCopyTaskSelect) {
        this.isFromCopyTaskSelect = isFromCopyTaskSelect;
    }

    public void setEnableCopySelect(boolean isEnableCopySelect) {
        // This is the only selection setter here that refreshes the whole list itself.
        this.isEnableCopySelect = isEnableCopySelect;
        notifyDataSetChanged();
    }

    public void setCheckPackageMap(HashMap<String, ClassRoomDetail> checkPackageMap) {
        this.checkPackageMap = checkPackageMap;
    }

    public void setCheckClassMap(HashMap<String, ClassRoomDetail> checkClassMap) {
        this.checkClassMap = checkClassMap;
    }


    public void isSupportEdit(boolean isSupportEdit) {
        this.isSupportEdit = isSupportEdit;
    }

    public boolean isCalendarView() {
        return isCalendarView;
    }

    public void setCalendarView(boolean calendarView) {
        isCalendarView = calendarView;
        // Must be recomputed here because the constructor ran before calendar view could be set.
        showDateTip = isCalendarView() && TeaHomePageActivity.isWeekCalendar();
    }


    public void updatePackageName(PackageNameChangeBean event) {
        int index = getAdapterPositionByClassRoomId(event.getFolderId());
        if (index == -1) {
            return;
        } else {
            ClassRoomDetail item = getItem(index);
            item.setFolderName(event.getFolderName());
            notifyItemChanged(index);
        }
    }

    public void updateItemPackageIng(HashMap<String, Object> params) {
        String notifyFolderId = (String) params.get("folderId");
        // The map must hold a folder id and an Integer under "classroomConsumeStatus"; the
        // unboxing cast throws if that key is missing.
        int status = (int) params.get("classroomConsumeStatus");
        int index = getAdapterPositionByClassRoomId(notifyFolderId);
        if (index == -1) {
            return;
        } else {
            ClassRoomDetail item = getItem(index);
            item.setClassroomConsumeStatus(status);
            notifyItemChanged(index);
        }
    }

    /**
     * Removes the moved classrooms from this list, then adds the move map's totals to the target
     * folder row: the today count, the classroom count, and the in-progress mark when any moved
     * classroom has status 2.
     */
    public void removeFromAllAndUpdatePackage(MovePackageNotifyBean event) {
        removeClassRooms(event.getClassRoomIds());
        //下面是更新数量
        int index = getAdapterPositionByClassRoomId(event.getToFolderId());
        if (index == -1) {
            return;
        }
        ClassRoomDetail item = getItem(index);
        int[] changePackNum = getChangePackNum(event);
        item.setTodayClassroomNum(item.getTodayClassroomNum() + changePackNum[0]);
        item.setClassroomNum(item.getClassroomNum() + changePackNum[1]);
        boolean isIng = changePackNum[2] == 1;
        if (isIng) {
            item.setClassroomConsumeStatus(2);
        }
        notifyItemChanged(index);
    }

    /**
     * Returns {today, total, in-progress flag}. For example, three moved classrooms, two with
     * timeStatus 1 and one with consume status 2, give {2, 3, 1}; an empty move map gives {0, 0,
     * 0}.
     */
    private int[] getChangePackNum(MovePackageNotifyBean event) {
        int today = 0;
        int size = 0;
        int isIng = 0;
        for (Map.Entry<String, ClassRoomDetail> entry : event.getMoveMap().entrySet()) {
            ClassRoomDetail value = entry.getValue();
            if (value.getTimeStatus() == 1) {
                today += 1;
            }
            if (value.getClassroomConsumeStatus() == 2) {
                isIng = 1;
            }
            size += 1;
        }
        return new int[]{today, size, isIng};
    }

    public void removePackageAndClassRooms(MovePackageNotifyBean event) {
        String classRoomIds = event.getClassRoomIds();
        String folderIds = event.getFolderIds();

        // Classroom ids and folder ids go through the same removal, because the lookup matches
        // either kind of id; empty strings are skipped.
        if (!TextUtils.isEmpty(classRoomIds)) {
            removeClassRooms(classRoomIds);
        }
        if (!TextUtils.isEmpty(folderIds)) {
            removeClassRooms(folderIds);
        }
    }

    /**
     * 从文件夹中被移动出所用的教室
     *
     * @param event
     */
    public void deleteUpdatePackageInfo(MovePackageNotifyBean event) {
        int index = getAdapterPositionByClassRoomId(event.getFromFolderId());
        if (index == -1) {
            return;
        }
        ClassRoomDetail item = getItem(index);
        int[] changePackNum = getChangePackNum(event);
        // Subtracts the moved totals from the source folder but leaves its consume status
        // unchanged.
        item.setTodayClassroomNum(item.getTodayClassroomNum() - changePackNum[0]);
        item.setClassroomNum(item.getClassroomNum() - changePackNum[1]);
        notifyItemChanged(index);
    }

    public void updateCopyPackageNum(MovePackageNotifyBean event) {
        int index = getAdapterPositionByClassRoomId(event.getFromFolderId());
        if (index == -1) {
            return;
        }
        ClassRoomDetail item = getItem(index);
        // A copy adds the size of the move map to the folder found by fromFolderId; the today
        // count is not touched.
        item.setClassroomNum(item.getClassroomNum() + event.getMoveMap().size());
        notifyItemChanged(index);
    }

    public void setNeedIngTag(boolean needIngTag) {
        this.needIngTag = needIngTag;
    }

    /**
     * Reference time for the date text outside calendar view, used as calendarTimeMillions is in
     * calendar view; neither setter triggers a rebind.
     */
    public void setCurrentTimeMillions(long currentTimeMillions) {
        this.currentTimeMillions = currentTimeMillions;
    }

    public void setCalendarTimeMillions(long calendarMillions) {
        this.calendarTimeMillions = calendarMillions;
    }

    public boolean isPublicSearch() {
        return isPublicSearch;
    }

    public void setLoadMorePaddingTop(int padding) {
        // Only read when a next-week spacer row is bound.
        this.loadMorePaddingTop = padding;
    }
}
