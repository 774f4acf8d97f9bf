/*
 * Lays out every adapter item in rows from left to right, starting a new row when the next item
 * would pass the right padding edge. Each child is measured with its margins, the tallest item of
 * the current row is tracked, and y moves down by that height on each wrap. Every item is bound
 * and positioned on each layout pass, not only the visible ones.
 */
package com.talnevio.ott.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 标签流式布局：子项从左到右排列，一行放不下时换行。
 * 配合 setAutoMeasureEnabled(true)，列表高度随行数变化。
 */
public class MyLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are scrapped first so the pass can add them again from position 0 without
        // duplicates.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        // 宽度未定（如测量阶段为 UNSPECIFIED）时不换行
        boolean wrap = getWidth() > 0;
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // x > left keeps a row's first item on that row even if it is wider than the space.
            // Example: right 300, x 250 and w 80 start a new row at y plus the row height.
            if (wrap && x > left && x + w > right) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + w, y + h);
            x += w;
            // lineHeight is the tallest item so far in the row and becomes the step down to the
            // next row.
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
