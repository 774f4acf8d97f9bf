// Stand-in for magicviewpager's AlphaPageTransformer (com.zhy, served by no registry): fades the
// pages beside the current one, optionally after another transformer has done its part.
package com.zhy.magicviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlphaPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 0.5f;
    private final ViewPager.PageTransformer inner;

    public AlphaPageTransformer() {
        this(null);
    }

    public AlphaPageTransformer(ViewPager.PageTransformer inner) {
        this.inner = inner;
    }

    /** position: 0 for the current page, -1 / 1 for the pages just left / right of it. */
    @Override
    public void transformPage(View page, float position) {
        if (inner != null) {
            inner.transformPage(page, position);
        }
        float distance = Math.min(1f, Math.abs(position));
        page.setAlpha(MIN_ALPHA + (1f - MIN_ALPHA) * (1f - distance));
    }
}
