/*
 * Lets the user pick a PDF or image from external storage as an attachment. On start it walks the
 * storage root recursively, down to four folder levels, skipping dot-named folders and collecting
 * files with an allowed extension in sorted order. A RecyclerView shows each file's name and
 * parent folder, or an empty view when nothing was found. Tapping a row sends an AttachmentBean
 * through ContextMessage and closes the screen.
 */
package com.xh.yktwebview.ui.impl;

import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.common.base.BaseActivity;
import com.xh.common.simple.ISimpleView;
import com.xh.common.simple.SimplePresenter;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.StatusBarUtil;
import com.xh.smartclasstch.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Picks a PDF or image file on the device as an attachment. The choice is sent as message
 * "ChoiceResourceSuccess" with an AttachmentBean (name and local path, not yet uploaded), then the
 * screen closes.
 */
public class ChoiceAttachmentActivity extends BaseActivity<ISimpleView, SimplePresenter> implements ISimpleView {

    /**
     * These are compared with the lowercased text after the last dot, so "Scan.PDF" matches and a
     * name with no dot never does.
     */
    private static final List<String> TYPES = Arrays.asList("pdf", "png", "jpg", "jpeg", "webp");
    private static final int MAX_DEPTH = 4;

    @Override
    public int getLayoutResId() {
        return R.layout.choice_attachment_activity;
    }

    @Override
    public SimplePresenter initPresenter() {
        return new SimplePresenter();
    }

    @Override
    public void initView() {
        View back = findViewById(R.id.choice_attachment_back);
        StatusBarUtil.setMarginWithStatusBarView(back);
        back.setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.choice_attachment_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        List<File> files = new ArrayList<>();
        // The whole scan runs synchronously inside initView before the adapter exists. listFiles
        // returns null for a folder that cannot be read, and that folder simply contributes
        // nothing.
        collect(Environment.getExternalStorageDirectory(), 0, files);
        FileAdapter adapter = new FileAdapter(files);
        adapter.setEmptyView(R.layout.choice_attachment_activity_empty, list);
        adapter.bindToRecyclerView(list);
        adapter.setOnItemClickListener((a, view, position) -> {
            File file = adapter.getItem(position);
            // online url "" (not uploaded yet): AttachmentView uploads when it differs from the saved one
            ContextMessage.sendMsg("ChoiceResourceSuccess", new AttachmentBean(file.getName(), file.getAbsolutePath(), ""));
            finish();
        });
    }

    private static void collect(File dir, int depth, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        // Files sort by path, so each folder's entries come in name order. Because the walk is
        // depth-first, a sub-folder's files appear before those of its later siblings.
        Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) {
                // Depth is 0 for the storage root, so folders up to four levels below it are read.
                // For example, root/a/b/c/d is scanned but root/a/b/c/d/e is not.
                if (depth < MAX_DEPTH && !f.getName().startsWith(".")) {
                    collect(f, depth + 1, out);
                }
            } else if (TYPES.contains(suffix(f.getName()))) {
                out.add(f);
            }
        }
    }

    private static String suffix(String name) {
        int dot = name.lastIndexOf('.');
        // For "a.b.JPG" this gives "jpg". A trailing dot gives an empty suffix, which matches no
        // type.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static class FileAdapter extends BaseQuickAdapter<File, BaseViewHolder> {
        FileAdapter(List<File> data) {
            super(R.layout.choice_attachment_activity_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, File item) {
            helper.setText(R.id.choice_attachment_item_name, item.getName());
            // The second line shows the containing folder's path rather than the file's own.
            helper.setText(R.id.choice_attachment_item_path, item.getParent());
        }
    }
}
