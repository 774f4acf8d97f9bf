// Stand-in for AndroidPdfViewer's OnPageChangeListener (com.github.barteksc, served by no
// registry): told which page (from 0) is shown.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
