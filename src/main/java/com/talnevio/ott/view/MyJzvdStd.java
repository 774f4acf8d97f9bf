/*
 * JzvdStd subclass that adds only the two constructors, the second being the one used when the
 * view is inflated from an XML layout.
 */
package com.talnevio.ott.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 视频播放器视图（布局中使用）
 */
public class MyJzvdStd extends JzvdStd {

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
