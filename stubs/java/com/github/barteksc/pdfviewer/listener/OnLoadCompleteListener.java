// Stand-in for AndroidPdfViewer's OnLoadCompleteListener (com.github.barteksc, served by no
// registry): told the page count once the file is open.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
