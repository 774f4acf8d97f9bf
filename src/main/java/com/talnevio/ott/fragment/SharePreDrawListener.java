/*
 * On the view's next pre-draw, removes itself so it fires once, cancels that frame's drawing and
 * starts ShareCaptureRunnable on a new thread, passing itself so the runnable can reach the
 * fragment and the view.
 */
package com.talnevio.ott.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

class SharePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final RmrbFragment fragment;
    final View layoutView;

    SharePreDrawListener(RmrbFragment rmrbFragment, View rl_view) {
        this.fragment = rmrbFragment;
        this.layoutView = rl_view;
    }

    @Override
    public boolean onPreDraw() {
        this.layoutView.getViewTreeObserver().removeOnPreDrawListener(this);
        new Thread(new ShareCaptureRunnable(this)).start();
        return false;
    }
}
