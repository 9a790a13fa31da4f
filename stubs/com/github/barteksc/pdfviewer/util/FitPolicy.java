// Stand-in for AndroidPdfViewer's page fit policy (see PDFView).
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
