// Stand-in for AndroidPdfViewer's OnPageErrorListener (com.github.barteksc, served by no
// registry): told when a page cannot be opened.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
