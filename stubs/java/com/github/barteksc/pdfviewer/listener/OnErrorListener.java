// Stand-in for AndroidPdfViewer's OnErrorListener (com.github.barteksc, served by no registry):
// told when the file cannot be opened as a document.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
