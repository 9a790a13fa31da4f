/*
 * Backs a RecyclerView of resource images that the user can pick up to a limit, followed by one
 * footer row that shows load-more status. Binding numbers each selected image by its place in the
 * selection list, masks unselected images once the limit is reached, and loads each image while
 * recording whether it arrived, so clicks on images that have not loaded are dropped. A click
 * toggles selection, rebinds rows so numbers and masks stay consistent, then reports the url and
 * position to the listener. The footer holder is captured when the footer binds, so setLoad has no
 * effect until then; final statuses shrink the footer after a delay.
 */
package com.xh.desktop.ui.impl.resourcelayout.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.business_module.glide.transformat.RotateTransformation;
import com.xh.common.log.HLog;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;
import com.xh.tea.manager.DialogFragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ResourcePicAdapter
 * @Description 资源图片选择列表的adapter
 *
 */
public class ResourcePicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    private int normalType = 0; //Item类型 内容
    private int footType = 1; //FootView类型
    /**
     * Selection cap, compared by equality with the selection size; setMaxSelectedCount replaces
     * it.
     */
    private int mMaxSelectedCount = 5; //默认最多可选5张图片

    private Context mContext;
    /**
     * Full footer height in pixels, restored on every status change before any shrink animation.
     */
    private int loadHeight;
    /**
     * Last status applied by setLoad; it starts at 0, which matches no constant, so a checked
     * setLoad call is ignored until START_LOAD has been set.
     */
    private int loadStatus;
    public static final int START_LOAD = 1; //加载中
    public static final int LOAD_FAIL = 2; //加载失败
    public static final int LOAD_SUCCESS = 3; //加载成功
    public static final int HAS_NO_MORE = 4; //没有更多数据

    /**
     * Assigned when the footer row binds; while null, setLoad returns at once.
     */
    private FootHolder mFootHolder;
    private List<ResourceInfo> mStringList;
    /**
     * Shrink animation and its delayed trigger, both cancelled whenever a new status arrives.
     */
    private ValueAnimator loadDismissAnim;
    private Runnable mDismissRunnable;
    private OnItemClickListener mItemClickListener;

    /**
     * Selected items in the order they were picked; index plus one is the number drawn on each
     * item. contains, indexOf and remove go through ResourceInfo.equals.
     */
    private ArrayList<ResourceInfo> mSelectedImageList = new ArrayList<>();

    public ResourcePicAdapter(Context context, List<ResourceInfo> stringList) {
        mContext = context;
        mStringList = stringList;
        // getDimension converts the dp resource to pixels.
        loadHeight = (int) mContext.getResources().getDimension(R.dimen.dp_60);
    }

    /**
     * The selection list is not cleared, so items equal to earlier picks still show as selected.
     */
    public void setStringList(List<ResourceInfo> stringList) {
        mStringList = stringList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, not even a footer; an empty list gives only the footer. With
        // 10 items there are 11 rows and position 10 is the footer.
        return mStringList == null ? 0 : mStringList.size() + 1;//多一个 FootView
    }

    @Override
    public int getItemViewType(int position) {
        //最后一个item设置为FootView
        if (position == getItemCount() - 1) {
            return footType;
        } else {
            return normalType;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //封装初始化ViewHolder的逻辑,并检测viewType来加载不同的layout文件
        if (viewType == normalType) {
            return new NormalViewHolder(LayoutInflater.from(mContext).
                    inflate(R.layout.dialog_resource_pic_item, parent, false));
        } else {
            return new FootHolder(LayoutInflater.from(mContext).
                    inflate(R.layout.dialog_resource_rv_foot_view, null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder) {
            NormalViewHolder normalHolder = (NormalViewHolder) holder;
            // position is below the list size here because only the last position is the footer.
            ResourceInfo info = mStringList.get(position);
            String url = info.getZipUrl();

            normalHolder.setPosition(position);
            //如果之前已经选中，则重新加载之后需要计算之前需要记住的tag值
            if (mSelectedImageList.contains(info)) {
                int indexOf = mSelectedImageList.indexOf(info);
                // 已选中为+1
                normalHolder.imageCb.setText("" + (indexOf + 1));
                normalHolder.imageCb.setSelected(true);

                normalHolder.imageCb.setEnabled(true);
                normalHolder.simpleDraweeView.setEnabled(true);
                //已经选中的item需要去掉遮罩层
                normalHolder.shadeFl.setVisibility(View.GONE);
            } else {
                normalHolder.imageCb.setSelected(false);
                normalHolder.imageCb.setText("");

                // 未选中时如果已选数量等于最大值，不可以选中
                if (mSelectedImageList.size() == mMaxSelectedCount) {
                    normalHolder.imageCb.setEnabled(false);
                    normalHolder.simpleDraweeView.setEnabled(false);
                    normalHolder.shadeFl.setVisibility(View.VISIBLE);

                } else {
                    normalHolder.imageCb.setEnabled(true);
                    normalHolder.simpleDraweeView.setEnabled(true);
                    //未达到上限时去掉遮罩层
                    normalHolder.shadeFl.setVisibility(View.GONE);

                }
            }
            normalHolder.imageCb.setVisibility(View.VISIBLE);
            // Reset before loading so a recycled holder does not keep the previous image's success
            // flag.
            normalHolder.setIsLoadSuccess(false);
            SmartGlideUtil.getInstance().loadImage(url, new RotateTransformation(url), new ILoadResultObserver() {
                @Override
                public void onLoadFailed(String message) {
                    normalHolder.setIsLoadSuccess(false);
                }

                @Override
                public void onLoadSuccess(Bitmap resource, Object... objects) {
                    normalHolder.setIsLoadSuccess(true);
                }
            }, normalHolder.simpleDraweeView);


            // A new listener is set on every bind, capturing this bind's info and url.
            normalHolder.itemView.setOnClickListener(new BaseNoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    HLog.d("ResourcePicAdapter", "onNoDoubleClick: ");
                    // Until the image has loaded the click is dropped and the row rebinds, which
                    // starts the load again.
                    if (!normalHolder.isInterceptItemClick()) {
                        // Captured before any notify call, and passed to the listener.
                        int adapterPosition = normalHolder.getAdapterPosition();
                        // The label is toggled first, and the branch below reads the new state.
                        normalHolder.imageCb.setSelected(!normalHolder.imageCb.isSelected());
                        if (normalHolder.imageCb.isSelected()) { // 当前为选中状态
                            // At the cap the toggle is undone by rebinding just this row, and the
                            // method returns without notifying the listener.
                            if (mSelectedImageList.size() == mMaxSelectedCount) {
                                ToastUtils.showShort(String.format("最多可选%d张图片", mMaxSelectedCount));
                                notifyItemChanged(normalHolder.getAdapterPosition());
                                return;
                            } else {
                                mSelectedImageList.add(info);
                                // Every row is rebound because adding or removing one item can
                                // change other items' numbers and every unselected row's mask;
                                // removing A from [A, B, C] renumbers B to 1 and C to 2.
                                notifyDataSetChanged();
                            }
                        } else {
                            mSelectedImageList.remove(info);
                            notifyDataSetChanged();
                        }
                        if (mItemClickListener != null) {
                            // The listener is called after the selection list has changed,
                            // and is not called when the limit blocks a selection.
                            mItemClickListener.itemClick(url, adapterPosition);//通过设置监听的方式将事件对外公开
                        }
                    }
                }
            });

            // Preview opens whatever the selection or load state; the tracking call records the
            // click for Sensors analytics.
            normalHolder.flPreViewLayout.setOnClickListener(v -> {
                DialogFragmentManager.INSTANCE.showImagePreViewDialog(url, false, "",
                        false, 0, info.getSourceId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        } else {
            // Kept so setLoad can change the footer text and height later.
            mFootHolder = (FootHolder) holder;
        }
    }

    /**
     * @setLoad 设置上啦加载状态
     */
    public void setLoad(int loadStatus, boolean needCheckPrivion, boolean needScrollBottom,
                        RecyclerView mRecyclerView) {
        // Nothing happens until the footer has been bound at least once.
        if (mFootHolder == null) {
            return;
        }
        // With the check on, only a change out of START_LOAD is accepted; after LOAD_FAIL, a
        // checked LOAD_SUCCESS is ignored.
        if (needCheckPrivion && this.loadStatus != START_LOAD) {
            return;
        }
        this.loadStatus = loadStatus;
        setTipStatus(mFootHolder, loadStatus);
        // The RecyclerView argument is used only here, when scrolling is requested.
        if (needScrollBottom) {
            //滚动到最下面
            mRecyclerView.smoothScrollToPosition(getItemCount() - 1);
        }
    }

    /**
     * Order matters: cancel any pending shrink, cancel a running one, restore full height, set the
     * text, then schedule a shrink for final states. An unknown status restores the height and
     * keeps the old text.
     */
    private void setTipStatus(FootHolder viewHolder, int status) {

        // Without this, a shrink scheduled by an earlier final status could collapse the footer
        // just after a new START_LOAD.
        if (mDismissRunnable != null) {
            Utils.sHandler.removeCallbacks(mDismissRunnable);
        }
        //取消正在进行的收起动画
        if (loadDismissAnim != null && loadDismissAnim.isRunning()) {
            loadDismissAnim.cancel();
        }
        //刷新状态正常展示
        setLoadHeight(viewHolder.itemView, loadHeight);
        boolean dismiss = false;
        switch (status) {
            case START_LOAD:
                viewHolder.tips.setText("正在加载更多...");
                break;
            case LOAD_FAIL:
                viewHolder.tips.setText("加载失败...");
                dismiss = true;
                break;
            case LOAD_SUCCESS:
                viewHolder.tips.setText("加载成功");
                dismiss = true;
                break;
            case HAS_NO_MORE:
                viewHolder.tips.setText("没有更多数据了");
                dismiss = true;
                break;
        }
        if (dismiss) {//迟缓缩小布局使用户看到整个状态
            mDismissRunnable = () -> showDismissAnim(viewHolder.itemView);
            // The footer stays at full height for 500 ms before shrinking.
            Utils.sHandler.postDelayed(mDismissRunnable, 500);
        }
    }

    private void showDismissAnim(View root) {
        if (loadDismissAnim != null && loadDismissAnim.isRunning()) {
            loadDismissAnim.cancel();
        }
        // Shrinks from the current height down to 1 pixel over 300 ms.
        loadDismissAnim = ValueAnimator.ofInt(root.getHeight(), 1);
        loadDismissAnim.setDuration(300);
        loadDismissAnim.addUpdateListener(valueAnimator -> {
            int height = (int) valueAnimator.getAnimatedValue();
            setLoadHeight(root, height);
        });
        loadDismissAnim.start();
    }

    /**
     * Changes the view's existing layout params, so the view must already have them.
     */
    private void setLoadHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Holder for the single footer row; tips shows the load status text.
     */
    class FootHolder extends RecyclerView.ViewHolder {
        private TextView tips;
        private View itemView;

        public FootHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tips = itemView.findViewById(R.id.tips);
        }
    }


    /**
     * Holder for one image row; position is set on each bind and used to rebind the row when a
     * click is intercepted.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder {
        ImageView simpleDraweeView;
        TextView imageCb;
        View itemView;
        View shadeFl;
        boolean isLoadSuccess;
        RelativeLayout rlLoadingParent;
        FrameLayout flPreViewLayout;
        int position;
        TextView tvIsLargeImage;

        NormalViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            shadeFl = itemView.findViewById(R.id.image_gallery_fl);
            simpleDraweeView = itemView.findViewById(R.id.image_gallery_image_view);
            imageCb = itemView.findViewById(R.id.image_gallery_selected_tv);
            rlLoadingParent = itemView.findViewById(R.id.rl_loading_parent);
            flPreViewLayout = itemView.findViewById(R.id.fl_preview_layout);
            tvIsLargeImage = itemView.findViewById(R.id.tv_is_large_image);

        }

        /**
         * Returns true and asks for this row to be rebound while the image has not loaded; returns
         * false once it has.
         */
        boolean isInterceptItemClick() {
            if (!isLoadSuccess) {
                notifyItemChanged(position);
                Log.d("NormalViewHolder", "isInterceptItemClick:  LoadImageView.LoadType.LOAD_FAIL");
                return true;
            } else {
                Log.d("NormalViewHolder", "isInterceptItemClick: LOAD_Success");
                return false;
            }
        }

        void setPosition(int position) {
            this.position = position;
        }

        /**
         * Set false before each load and by a failed load, and true only by a successful load.
         */
        void setIsLoadSuccess(boolean isLoadSuccess) {
            this.isLoadSuccess = isLoadSuccess;
        }

    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Called only after the selection list has changed, with the image url and the adapter
     * position at click time.
     */
    public interface OnItemClickListener {
        void itemClick(String url, int position);
    }

    /**
     * Returns this for chaining. Rows already bound keep their old masks until they are bound
     * again.
     */
    public ResourcePicAdapter setMaxSelectedCount(int maxSelectedCount) {
        this.mMaxSelectedCount = maxSelectedCount;
        return this;
    }

    /**
     * Returns the adapter's own list, so changes made by the caller show up in the numbering at
     * the next bind.
     */
    public ArrayList<ResourceInfo> getSelectedImageList() {
        return mSelectedImageList;
    }
}
