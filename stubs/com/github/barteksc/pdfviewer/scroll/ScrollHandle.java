// Stand-in for AndroidPdfViewer's scroll handle type (see PDFView).
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
