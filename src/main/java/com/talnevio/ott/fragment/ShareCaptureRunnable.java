/*
 * Runs off the UI thread to capture the share target, save it as a PNG, build an image message
 * with a compressed square thumbnail and send it through the application's API. It first copies
 * the measured size of the listener's view into the fragment's size fields, so captureView renders
 * at that size. When done, it posts DismissLoadingRunnable to the UI thread if the fragment still
 * has an activity.
 */
package com.talnevio.ott.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.talnevio.ott.base.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

class ShareCaptureRunnable implements Runnable {

    final SharePreDrawListener listener;

    ShareCaptureRunnable(SharePreDrawListener sharePreDrawListener) {
        this.listener = sharePreDrawListener;
    }

    @Override
    public void run() {
        this.listener.fragment.screenWidth = this.listener.layoutView.getMeasuredWidth();
        this.listener.fragment.screenHeight = this.listener.layoutView.getMeasuredHeight();
        Log.e("testtest", this.listener.fragment.screenWidth + ":" + this.listener.fragment.screenHeight);
        RmrbFragment rmrbFragment = this.listener.fragment;
        Bitmap capturedBitmap = rmrbFragment.captureView(rmrbFragment.shareTargetView);
        String savedPath = rmrbFragment.saveBitmapPng(capturedBitmap, rmrbFragment.sharePath);
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(savedPath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // Scaled to the size the capture already has; compressBitmap then crops it square, shrinks
        // it below 32768 bytes and recycles it.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(capturedBitmap, this.listener.fragment.screenWidth, this.listener.fragment.screenHeight, true);
        msg.thumbData = this.listener.fragment.compressBitmap(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this.listener.fragment.buildTransactionId("img");
        req.message = msg;
        req.scene = this.listener.fragment.shareScene;
        MyApplication.getApplication().getApi().sendReq(req);
        Activity activity = this.listener.fragment.getActivity();
        // A detached fragment has no activity, so the dismiss is skipped in that case.
        if (activity != null) {
            activity.runOnUiThread(new DismissLoadingRunnable(this));
        }
    }
}
