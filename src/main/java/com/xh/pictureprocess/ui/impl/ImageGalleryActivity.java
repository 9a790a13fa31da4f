/*
 * Reads every picture of the device media store once, while the view is set up, grouping paths by
 * folder, and shows the folders in a list and the current folder's pictures in a 4-column grid.
 * Three lists are shared: mFolders feeds the folder adapter, mImages holds the folder on screen,
 * and mSelected keeps the chosen paths in tap order across folders. Tapping a picture toggles it
 * in mSelected and redraws the grid and the send button. Sending turns the selection into numbered
 * material entries and asks CreateTaskHelper to create the task for the current classroom and
 * desktop, closing the screen on success.
 */
package com.xh.pictureprocess.ui.impl;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.pictureprocess.adapter.ImageFolderAdapter;
import com.xh.pictureprocess.bean.ImageFolderInfo;
import com.xh.smartclasstch.R;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import frame.activity.FrameActivity;

/**
 * Picture gallery of the device, opened from the desktop's tool menu: folders on the left, their
 * pictures on the right. The chosen pictures (at most MAX_SELECT) are sent to the classroom
 * desktop in front as one picture task.
 */
public class ImageGalleryActivity extends FrameActivity {

    /**
     * The limit toggle checks and names in its toast.
     */
    public static final int MAX_SELECT = 5;

    private final List<ImageFolderInfo> mFolders = new ArrayList<>();
    private final List<String> mImages = new ArrayList<>();
    /**
     * Paths in tap order, which becomes each picture's 1-based index in the sent task; the
     * selection is kept when another folder is shown.
     */
    private final List<String> mSelected = new ArrayList<>();
    private ImageAdapter mImageAdapter;
    private TextView mTvSend;
    private TextView mTvFolder;

    @Override
    public int getLayoutResId() {
        return R.layout.image_gallery_activity;
    }

    @Override
    public void initView() {
        findViewById(R.id.image_gallery_back).setOnClickListener(v -> finish());
        mTvFolder = findViewById(R.id.image_gallery_folder_name);
        mTvSend = findViewById(R.id.image_gallery_send);
        mTvSend.setOnClickListener(v -> sendImages());
        View empty = findViewById(R.id.image_gallery_empty);

        // Fills mFolders before the folder adapter is given that list; nothing changes the list
        // afterwards.
        loadFolders();
        RecyclerView rvFolder = findViewById(R.id.image_gallery_folder_rv);
        rvFolder.setLayoutManager(new LinearLayoutManager(this));
        ImageFolderAdapter folderAdapter = new ImageFolderAdapter(mFolders);
        // The click callback is a Kotlin function type, so the lambda has to return Unit.INSTANCE.
        folderAdapter.setMOnImageFolderClick((name, images) -> {
            showFolder(name, images);
            return kotlin.Unit.INSTANCE;
        });
        rvFolder.setAdapter(folderAdapter);

        RecyclerView rvImage = findViewById(R.id.image_gallery_image_rv);
        rvImage.setLayoutManager(new GridLayoutManager(this, 4));
        // Has to exist before showFolder runs, since showFolder notifies it.
        mImageAdapter = new ImageAdapter();
        rvImage.setAdapter(mImageAdapter);

        // With no pictures the empty view shows and no folder is opened; otherwise the first
        // folder, the one holding the newest picture, is shown.
        empty.setVisibility(mFolders.isEmpty() ? View.VISIBLE : View.GONE);
        if (!mFolders.isEmpty()) {
            showFolder(mFolders.get(0).getFolderName(), mFolders.get(0).getLocalImageList());
        }
        // Starts the send button disabled with its plain label.
        refreshSend();
    }

    /**
     * Pictures of the device's media store, grouped by folder, newest first.
     */
    private void loadFolders() {
        // LinkedHashMap keeps folders in the order their first picture was met; with the
        // DATE_MODIFIED DESC sort, folders run by their newest picture and each folder's list
        // stays newest first.
        Map<String, ImageFolderInfo> byFolder = new LinkedHashMap<>();
        // The column order here fixes the indexes 0 and 1 read below.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                String folder = cursor.getString(1);
                // Rows without a path, or whose file is gone from disk, are skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                // Without a bucket name, the parent directory's name is used, so such pictures
                // still group by folder.
                if (folder == null) {
                    folder = new File(path).getParentFile().getName();
                }
                ImageFolderInfo info = byFolder.get(folder);
                if (info == null) {
                    info = new ImageFolderInfo(folder);
                    byFolder.put(folder, info);
                }
                info.getLocalImageList().add(path);
            }
        } catch (RuntimeException e) {
            // The folders read before a failure are kept, since the addAll below still runs.
            ToastUtils.showShort("读取相册失败");
        }
        mFolders.addAll(byFolder.values());
    }

    /**
     * Copies the folder's paths into mImages, so clearing mImages never empties the folder's own
     * list.
     */
    private void showFolder(String name, List<String> images) {
        mTvFolder.setText(name);
        mImages.clear();
        mImages.addAll(images);
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * Removes a chosen path, or adds it unless MAX_SELECT are already chosen, in which case only a
     * toast shows and nothing is redrawn.
     */
    private void toggle(String path) {
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= MAX_SELECT) {
            ToastUtils.showShort("最多选择" + MAX_SELECT + "张图片");
            return;
        } else {
            mSelected.add(path);
        }
        // Redraws the whole grid, which decodes every visible thumbnail again.
        mImageAdapter.notifyDataSetChanged();
        refreshSend();
    }

    private void refreshSend() {
        mTvSend.setEnabled(!mSelected.isEmpty());
        // The label carries the count in brackets, for example 3 for three chosen pictures.
        mTvSend.setText(mSelected.isEmpty() ? "发送" : "发送(" + mSelected.size() + ")");
    }

    private void sendImages() {
        if (mSelected.isEmpty()) {
            return;
        }
        List<MaterialInfoDetailEntity> list = new ArrayList<>();
        for (int i = 0; i < mSelected.size(); i++) {
            MaterialInfoDetailEntity entity = new MaterialInfoDetailEntity();
            entity.setImageUrl(mSelected.get(i));
            // 1-based and in tap order: the first picture tapped is 1.
            entity.setIndex(i + 1);
            list.add(entity);
        }
        ImageCreateReqBean bean = new ImageCreateReqBean(list);
        bean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        bean.setDesktopId(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        // Only a single picture names the task, with its file name; with several pictures no name
        // is set.
        if (mSelected.size() == 1) {
            bean.setName(new File(mSelected.get(0)).getName());
        }
        CommonDialogHelper.getInstance().showProgress();
        CreateTaskHelper.getInstance().createTask(2, bean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                // Both results are posted through Utils.sHandler before the progress dialog and
                // the screen are touched, so that work runs on the handler's thread rather than
                // the caller's.
                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showShort("发送成功");
                    finish();
                });
            }

            @Override
            public void createTaskFailed(int code, String message) {
                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    // On failure the screen and the selection stay, so the teacher can send again.
                    ToastUtils.showShort(message);
                });
            }
        });
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(getLayoutInflater().inflate(R.layout.image_gallery_image_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            String path = mImages.get(position);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Thumbnails decode at 1/8 of each side: a 4000×3000 photo becomes 500×375.
            options.inSampleSize = 8;
            holder.image.setImageBitmap(BitmapFactory.decodeFile(path, options));
            // The mark comes from mSelected, so a picture keeps it when its folder is shown again.
            holder.check.setSelected(mSelected.contains(path));
            holder.itemView.setOnClickListener(v -> toggle(path));
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final ImageView check;

            Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image_gallery_item_image);
                check = itemView.findViewById(R.id.image_gallery_item_check);
            }
        }
    }
}
