/*
 * Dismisses the fragment's loading view, reached through the capture runnable and its listener;
 * ShareCaptureRunnable posts it to the UI thread.
 */
package com.talnevio.ott.fragment;

class DismissLoadingRunnable implements Runnable {

    final ShareCaptureRunnable captureRunnable;

    DismissLoadingRunnable(ShareCaptureRunnable captureRunnable) {
        this.captureRunnable = captureRunnable;
    }

    @Override
    public void run() {
        this.captureRunnable.listener.fragment.loadingView.dismiss();
    }
}
