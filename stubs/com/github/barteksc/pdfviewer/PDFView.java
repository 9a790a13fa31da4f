// Stand-in for AndroidPdfViewer's PDFView (its renderer is native pdfium, which cannot load on a JVM): reads the file, counts its pages, draws a placeholder.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private File mFile;
    private int mPageCount;
    private int mCurrentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(32f);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public void recycle() {
        mFile = null;
        mPageCount = 0;
        invalidate();
    }

    /**
     * Counts pages by matching page objects in the raw file bytes and draws only the file name and
     * page number, unlike AndroidPdfViewer, which renders the pages with pdfium; an unreadable
     * file gives zero pages.
     */
    private void load(File file, int defaultPage) {
        mFile = file;
        mPageCount = 0;
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            Matcher m = PAGE.matcher(text);
            while (m.find()) {
                mPageCount++;
            }
        } catch (IOException e) {
            mPageCount = 0;
        }
        mCurrentPage = Math.max(0, Math.min(defaultPage, mPageCount - 1));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFile != null) {
            canvas.drawText(mFile.getName() + " (" + (mCurrentPage + 1) + "/" + mPageCount + ")", 24f, 48f, mPaint);
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /**
         * Ignored in this stub, as are the annotation, scroll-handle and spacing options, which
         * AndroidPdfViewer applies when it renders.
         */
        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public void load() {
            PDFView.this.load(file, defaultPage);
        }
    }
}
