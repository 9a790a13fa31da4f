/*
 * Opens the PDF named in the intent's "bundle" extra with the platform PdfRenderer and shows one
 * page at a time as a bitmap at screen width. initView reads the extra, checks that the file
 * exists, opens a read-only descriptor and the renderer, then shows page 0. The prev and next
 * buttons call showPage with the stored index moved by one, and showPage ignores indexes outside
 * the document. The renderer and descriptor are held for the screen's life and closed in
 * onMyDestroy, renderer first.
 */
package com.xh.pdf.doc.document.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.desktophelper.EnterPptDataHelper;
import com.xh.smartclasstch.R;

import java.io.File;
import java.io.IOException;

import frame.activity.FrameActivity;

/**
 * The teacher's reader of a document task: its name and the PDF file of the "bundle" extra (url or
 * filePath), one page at a time.
 */
public class TeaReadDocActivity extends FrameActivity {

    /**
     * Stays null when the file could not be opened; showPage then returns at once, so the page
     * buttons do nothing.
     */
    private PdfRenderer mRenderer;
    private ParcelFileDescriptor mFd;
    private ImageView mPage;
    private TextView mIndicator;
    /**
     * Set only after showPage accepts an index, so prev on the first page or next on the last
     * leaves it unchanged.
     */
    private int mIndex;

    @Override
    public int getLayoutResId() {
        return R.layout.tea_read_doc_activity;
    }

    @Override
    public void initView() {
        findViewById(R.id.tea_read_doc_back).setOnClickListener(v -> finish());
        mPage = findViewById(R.id.tea_read_doc_page);
        mIndicator = findViewById(R.id.tea_read_doc_indicator);
        findViewById(R.id.tea_read_doc_prev).setOnClickListener(v -> showPage(mIndex - 1));
        findViewById(R.id.tea_read_doc_next).setOnClickListener(v -> showPage(mIndex + 1));
        Bundle bundle = getIntent().getBundleExtra("bundle");
        ((TextView) findViewById(R.id.tea_read_doc_title)).setText(bundle == null ? "" : bundle.getString("taskMemo"));
        // a PDF resource's own file comes as "url"; an unpacked one's as filePath
        String path = bundle == null ? null : bundle.getString("url", bundle.getString(EnterPptDataHelper.KEY_FILE_PATH));
        // A missing extra, an empty path and a path to a file no longer on disk all end the screen
        // with a toast before anything is opened.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            showToast("文档不存在，请重新下载");
            finish();
            return;
        }
        try {
            // The renderer reads through this descriptor for as long as it is used, so both are
            // kept as fields rather than closed here.
            mFd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mFd);
        } catch (IOException | RuntimeException e) {
            // the screen stays, naming the task, with the reason in place of the page
            mIndicator.setText("文档无法打开");
            return;
        }
        showPage(0);
    }

    private void showPage(int index) {
        // Covers the failed open (null renderer) and presses of prev before the first page or next
        // after the last.
        if (mRenderer == null || index < 0 || index >= mRenderer.getPageCount()) {
            return;
        }
        mIndex = index;
        // try-with-resources closes the page before another can be opened, as PdfRenderer allows
        // only one open page at a time.
        try (PdfRenderer.Page page = mRenderer.openPage(index)) {
            int width = getResources().getDisplayMetrics().widthPixels;
            // Keeps the page's aspect at screen width: a 595×842 page on a 1080-pixel-wide screen
            // gives 1080*842/595 = 1528. The two Math.max calls keep the divisor and the bitmap
            // height at least 1.
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // PdfRenderer draws only the page content and leaves the rest transparent, so the
            // bitmap is filled white first.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            mPage.setImageBitmap(bitmap);
        }
        mIndicator.setText((index + 1) + "/" + mRenderer.getPageCount());
    }

    @Override
    protected void onMyDestroy() {
        try {
            if (mRenderer != null) {
                // The renderer is closed before the descriptor it reads from.
                mRenderer.close();
            }
            if (mFd != null) {
                mFd.close();
            }
        } catch (IOException ignored) {
            // closing a read-only file
        }
    }
}
