/*
 * Drives a ViewPager of survey templates: one page per template plus a trailing page for creating
 * a new one, with the page count capped by maxItemSize. Each page is a ViewHolder whose option
 * rows (TemplateItemView) sit in llContent, together with an add button, a start-survey button and
 * a finish-edit button. Holders live in mViewCache and are matched to beans by tempId, then moved
 * to the requested index so the cache order follows page order. curViewHolder is the page that
 * isEdit and setToEdit act on, and setCurViewHolder must be called on page change to keep it
 * current.
 */
package com.xh.surveytea.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.SoftKeyBoardListener;
import com.xh.common.util.Utils;
import com.xh.surveytea.R;
import com.xh.surveytea.data.bean.TemplateBean;
import com.xh.surveytea.ui.view.TemplateItemView;
import com.xh.surveytea.viewmodel.SurveyTemplateViewModel;
import com.xh.surveytea.viewmodel.SurveyViewModel;

import frame.toast.UnifiedToast;
import frame.utils.KeyBoardUtils;
import frame.utils.ListUtil;
import frame.utils.MathUtil;
import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holders are never dropped from mViewCache, and destroyItem only detaches a page's view, so a
 * page's typed options survive being swiped away.
 */
public class TemplateAdapter extends PagerAdapter {
    /**
     * A page can hold up to NUM_MAX_LIMIT option rows before the add button is hidden, and a new
     * template starts with NUM_MIN_LIMIT empty rows.
     */
    private final static int NUM_MAX_LIMIT = 10;
    private final static int NUM_MIN_LIMIT = 2;
    private static final float NUM_2_RATE = 1.5f;
    private static final float NUM_3_RATE = 1.25f;
    private Context mContext;
    private List<TemplateBean> mTemplateBeanList;
    /**
     * Index i is meant to hold the holder for page i; the lookup methods reorder it to keep that
     * true.
     */
    private List<ViewHolder> mViewCache = null;
    private ViewHolder curViewHolder;
    private int maxItemSize; // 控制模板数量上限

    /**
     * setTemplateBeanList runs before mViewCache exists, which is why that method checks the cache
     * for null.
     */
    public TemplateAdapter(Context mContext, List<TemplateBean> mTemplateBeanList, int maxItemSize) {
        this.mContext = mContext;
        setTemplateBeanList(mTemplateBeanList);
        this.maxItemSize = maxItemSize;

        // Page 0's holder is built eagerly and made current, so isEdit and setToEdit have a target
        // before the pager has instantiated anything.
        mViewCache = new ArrayList<>();
        ViewHolder viewHolder = new ViewHolder(mContext, 0);
        mViewCache.add(viewHolder);
        curViewHolder = viewHolder;
        // 初始化
        TemplateBean templateBean = ListUtil.INSTANCE.getListObject(this.mTemplateBeanList, 0);
        viewHolder.setTemplateData(templateBean);
    }

    /**
     * Same matching as instantiateItem, but it neither resets nor creates holders, so
     * curViewHolder stays null when the position is past the cache.
     */
    public void setCurViewHolder(int position) {
        curViewHolder = getViewHolderByData(ListUtil.INSTANCE.getListObject(mTemplateBeanList, position));
        if (curViewHolder == null) {
            curViewHolder = ListUtil.INSTANCE.getListObject(mViewCache, position);
        } else {
            // 移到对应位置
            mViewCache.remove(curViewHolder);
            // Clamping keeps the insert index valid after the remove: with cache [A,B,C], holder C
            // for position 5 goes to index 2, giving [A,B,C].
            mViewCache.add(Math.min(position, mViewCache.size()), curViewHolder);
        }
        HLog.d("TemplateAdapter", "setCurViewHolder: position = " + position + " curViewHolder = " + curViewHolder);
    }

    /**
     * Only refreshes a holder that already exists at that index; a missing one is ignored.
     */
    public void updateTemplate(TemplateBean templateBean, int position) {
        ViewHolder viewHolder = ListUtil.INSTANCE.getListObject(mViewCache, position);
        if (viewHolder != null) {
            viewHolder.setTemplateData(templateBean);
        }
    }

    /**
     * The list is copied so later changes to the caller's list do not change the adapter until
     * this is called again.
     */
    public void setTemplateBeanList(List<TemplateBean> mTemplateBeanList) {
        this.mTemplateBeanList = ListUtil.INSTANCE.copyArrayList(mTemplateBeanList);
        if (mViewCache != null) {
            for (ViewHolder viewHolder : mViewCache) {
                viewHolder.resetEditInit();
            }
        }
        // Combined with POSITION_NONE in getItemPosition, this makes the pager rebuild every page.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 3 templates give 4 pages (the extra one is the new-template page), which
        // MathUtil.limitValue then bounds by 0 and maxItemSize.
        int size = mTemplateBeanList == null ? 0 : mTemplateBeanList.size();
        size += 1; //最后添加新建页面
        return MathUtil.limitValue(0, maxItemSize, size);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged, so reordered or edited templates always show fresh data.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // When no bean is returned for this position, as on the trailing new-template page, the
        // holder is filled with a blank two-option template.
        TemplateBean item = ListUtil.INSTANCE.getListObject(mTemplateBeanList, position);
        ViewHolder viewHolder = getViewHolderByData(item);
        if (viewHolder == null) {
            // No holder owns this tempId, so the one already at this index is reused and its
            // edit-init flags are cleared before it takes the new data.
            viewHolder = ListUtil.INSTANCE.getListObject(mViewCache, position);
            if (viewHolder != null) {
                viewHolder.resetEditInit();
            }
        } else {
            // 移到对应位置
            mViewCache.remove(viewHolder);
            // Example: cache [A,B,C] and B matches position 0; removing gives [A,C], inserting at
            // 0 gives [B,A,C].
            mViewCache.add(Math.min(position, mViewCache.size()), viewHolder);
        }
        // Reached only when the cache is shorter than position, so the new holder is appended at
        // the end.
        if (viewHolder == null) {
            viewHolder = new ViewHolder(mContext, position);
            mViewCache.add(viewHolder);
        }
        viewHolder.setTemplateData(item);
        // The -1 values are MATCH_PARENT width and height; the content view itself is the page key
        // checked in isViewFromObject.
        container.addView(viewHolder.contentView, -1, -1);

        return viewHolder.contentView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; the holder and its rows stay in mViewCache for reuse.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Returns the first holder whose bean has the same tempId, or null for a null bean or no
     * match; holders with no bean are skipped.
     */
    private ViewHolder getViewHolderByData(TemplateBean templateBean) {
        ViewHolder result = null;
        if (templateBean != null && mViewCache != null) {
            for (ViewHolder viewHolder : mViewCache) {
                if (viewHolder.templateBean != null) {
                    if (TextUtils.equals(templateBean.getTempId(), viewHolder.templateBean.getTempId())) {
                        result = viewHolder;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * With no current holder the pager counts as not editing.
     */
    public boolean isEdit() {
        if (curViewHolder != null) {
            return curViewHolder.isEdit;
        } else {
            return false;
        }
    }

    public void setToEdit(boolean isEdit) {
        if (curViewHolder != null) {
            curViewHolder.setEdit(isEdit);
        }
    }

    /**
     * ViewHolder给每个Item的view进行赋值操作
     */
    class ViewHolder {
        /**
         * position is the page index the holder was created for and becomes the position of a
         * newly saved template.
         */
        int position;
        View addView, contentView;
        LinearLayout llContent; // 内容布局
        boolean isEdit;
        ImageView ivStart, ivCompleteEdit;
        TemplateBean templateBean;
        List<TemplateItemView> mTemplateItemViewList = new ArrayList<>();

        /**
         * The layout is inflated with no parent; instantiateItem attaches it to the pager.
         */
        ViewHolder(Context context, int position) {
            this.position = position;
            contentView = LayoutInflater.from(context).inflate(R.layout.teasurvey_template_page_layout, null);
            llContent = contentView.findViewById(R.id.ll_content);
            ivStart = contentView.findViewById(R.id.iv_start);
            ivCompleteEdit = contentView.findViewById(R.id.iv_complete_edit);
            initListener();
            // On small screens each holder registers its own listener on the top activity to move
            // its scroll view above the keyboard.
            if (!ScreenConfig.isBigScreen()) {
                initKeyBoardListener();
            }
        }

        /**
         * 适配小屏 软键盘代码
         */
        private void initKeyBoardListener() {
            // The cast to RelativeLayout.LayoutParams requires scrollView's parent in the page
            // layout to be a RelativeLayout.
            ScrollView scrollView = contentView.findViewById(R.id.scrollView);
            SoftKeyBoardListener.setListener(ContextMessage.getTopActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                    // The bottom margin equals the reported keyboard height, so the options scroll
                    // above it.
                    layoutParams.bottomMargin = height;
                    scrollView.setLayoutParams(layoutParams);
                }

                @Override
                public void keyBoardHide(int height) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                    // Restores the fixed dp_120 bottom margin when the keyboard hides.
                    layoutParams.bottomMargin = Utils.getDimension(R.dimen.dp_120);
                    scrollView.setLayoutParams(layoutParams);
                }
            });
        }

        /**
         * Rebuilds llContent from the bean; rows already made are reused by index and only the
         * shortfall is created.
         */
        void setTemplateData(TemplateBean templateBean) {
            llContent.removeAllViews();
            HLog.d("ViewHolder", "setTemplateData: templateBean = " + templateBean);
            // A null bean means the new-template page: it opens directly in edit mode with two
            // empty rows.
            if (templateBean == null) {
                isEdit = true;
                this.templateBean = null;
                mTemplateItemViewList.clear();
                for (int i = 0; i < NUM_MIN_LIMIT; i++) {
                    addOption().addView(llContent);
                }
            } else {
                // Edit mode is switched off only when the holder moves from blank to a real
                // template, so reloading the same page keeps its current edit state.
                if (this.templateBean == null) {
                    isEdit = false;
                }
                this.templateBean = templateBean;
                List<String> optionList = templateBean.getOptionList();
                if (optionList != null) {
                    for (int i = 0; i < optionList.size(); i++) {
                        TemplateItemView templateItemView = ListUtil.INSTANCE.getListObject(mTemplateItemViewList, i);
                        HLog.d("ViewHolder", "setTemplateData: templateItemView = " + templateItemView);
                        if (templateItemView == null) {
                            templateItemView = addOption();
                        }
                        templateItemView.setText(optionList.get(i));
                        templateItemView.addView(llContent);
                    }
                }
            }
            refreshEdit();
        }

        /**
         * Clears each row's edit-init flag so rows show fresh data the next time they are shown.
         */
        private void resetEditInit() {
            for (TemplateItemView view : mTemplateItemViewList) {
                view.setIsEditInit(false);
            }
        }

        void setEdit(boolean isEdit) {
            this.isEdit = isEdit;
            refreshEdit();
        }

        void refreshEdit() {
            // Only children tagged with a TemplateItemView count, so the add button is excluded
            // from size.
            int childCount = llContent.getChildCount();
            int size = 0;
            for (int i = 0; i < childCount; i++) {
                View view = llContent.getChildAt(i);
                if (view.getTag() instanceof TemplateItemView) {
                    size += 1;
                }
            }
            HLog.d("ViewHolder", "refreshEdit: isEdit = " + isEdit + " size = " + size + " this = " + this);
            if (isEdit) {
                ivCompleteEdit.setVisibility(View.VISIBLE);
                ivStart.setVisibility(View.GONE);
                // Example: with 10 rows the add button is removed; deleting one brings it back.
                showAddView(size < NUM_MAX_LIMIT);
            } else {
                ivCompleteEdit.setVisibility(View.GONE);
                // Outside edit mode the start button shows only while
                // UpClassStateHelper.isUpClass() is true.
                ivStart.setVisibility(UpClassStateHelper.isUpClass() ? View.VISIBLE : View.GONE);
                showAddView(false);
            }
            for (TemplateItemView view : mTemplateItemViewList) {
                // The second argument is true only with more than NUM_MIN_LIMIT rows: false for 2,
                // true for 3.
                view.setChecked(isEdit, size > NUM_MIN_LIMIT);
                view.setContentHeightRate(1f);
            }

        }

        private void initListener() {
            // A click caught by the quick-click check is still reported to
            // SensorsDataAutoTrackHelper before it returns.
            ivStart.setOnClickListener(v -> {    //开启问卷按钮
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The progress dialog is shown before createSurvey, with the tempId and the whole
                // bean passed in.
                if (templateBean != null) {
                    CommonDialogHelper.getInstance().showProgress();
                    SurveyViewModel.getInstance().createSurvey(templateBean.getTempId(), templateBean);
                } else {
                    UnifiedToast.showMsg("模板数据异常");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            ivCompleteEdit.setOnClickListener(v -> {    //完成编辑按钮
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Outside edit mode the click does nothing beyond tracking; here the bean is sent
                // only when every option is filled, but the keyboard is closed either way.
                if (isEdit) {
                    TemplateBean templateBean = getEditTemplateBean();
                    if(templateBean!=null){
                        SurveyTemplateViewModel.getInstance().updateTemplate(templateBean);
                        HLog.d("TemplateLayout", "initListener: templateBean = " + templateBean);
                    }
                    KeyBoardUtils.closeKeyboard(ivCompleteEdit);    //隐藏软键盘
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Builds the bean from rows in on-screen order and returns null, with a toast, at the
         * first empty option.
         */
        public TemplateBean getEditTemplateBean(){
            List<String> options = new ArrayList<>();
            int childCount = llContent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = llContent.getChildAt(i);
                if (view != null && view.getTag() instanceof TemplateItemView) {
                    String optionStr = ((TemplateItemView) view.getTag()).getOptionStr();
                    if (TextUtils.isEmpty(optionStr)) {
                        UnifiedToast.showMsg("请将选项填写完整！");
                        return null;
                    }
                    options.add(optionStr);
                }
            }
            HLog.d("TemplateAdapter", "getEditTemplateBean: curViewHolder.templateBean = " + templateBean);
            // Assigns the field, so a new template stays bound to this holder; its position comes
            // from curViewHolder, not from this holder.
            if (templateBean == null) { // 新模板
                templateBean = new TemplateBean();
                templateBean.setUserId(SurveyViewModel.getInstance().getUserId());
                // An existing bean is changed in place, so the holder's own templateBean gets the
                // new options too.
                templateBean.setPosition(curViewHolder.position);
            }
            templateBean.setOptionList(options);
            return templateBean;
        }

        private void showAddView(boolean visible) {
            if (visible) {
                // The add view is inflated once per holder and reused; the click listener is set
                // again on each show.
                if (addView == null) {
                    addView = LayoutInflater.from(mContext).inflate(R.layout.teasurvey_template_item_add_layout, llContent, false);
                }
                // Removing the add view before appending the row, then calling refreshEdit, puts
                // it back after the new row, keeping it last.
                addView.setOnClickListener(v -> {
                    ViewUtil.removeFromParent(addView);
                    addOption().addView(llContent);
                    refreshEdit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                ViewUtil.addView(addView, llContent);
            } else {
                if (addView != null) {
                    ViewUtil.removeFromParent(addView);
                }
            }
        }

        /**
         * The new row is tracked but not attached to llContent; each caller attaches it with
         * addView.
         */
        private TemplateItemView addOption() {
            TemplateItemView itemView = new TemplateItemView(mContext, llContent);
            itemView.setOnReduceListener(templateItemView -> {
                reduceOption(templateItemView);
                refreshEdit();
            });
            mTemplateItemViewList.add(itemView);
            return itemView;
        }

        /**
         * After a removal the remaining rows refresh their indexes so numbering stays continuous.
         */
        private void reduceOption(TemplateItemView templateItemView) {
            HLog.d("ViewHolder", "reduceOption: templateItemView = " + templateItemView);
            mTemplateItemViewList.remove(templateItemView);
            llContent.removeView(templateItemView.getContentView());
            for (int i = 0; i < mTemplateItemViewList.size(); i++) {
                mTemplateItemViewList.get(i).refreshIndex();
            }
        }

    }
}
