/*
 * Draws a track with four evenly spaced ticks and a filled circle on the selected one, and lets
 * the user pick a tick by touch. position is shared by drawing, touch handling and
 * setDefaultPosition, and is always 0 to 3 because it is clamped or snapped to the nearest tick.
 * Moving a finger only redraws; the listener hears the chosen index on finger up and on every
 * setDefaultPosition call.
 */
package com.talnevio.ott.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字号选择条：0 小、1 标准、2 大、3 超大 四个档位，点击或拖动选择。
 */
public class FontSizeView extends View {

    private static final int COUNT = 4;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Starts at 1 and stays within 0..COUNT-1.
     */
    private int position = 1;
    private OnChangeCallbackListener changeCallbackListener;

    public interface OnChangeCallbackListener {
        void onChangeListener(int flag);
    }

    public FontSizeView(Context context) {
        this(context, null);
    }

    public FontSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(0xFF1A5DFF);
    }

    public void setChangeCallbackListener(OnChangeCallbackListener listener) {
        this.changeCallbackListener = listener;
    }

    /**
     * 设置当前档位（0..3）并通知监听
     */
    public void setDefaultPosition(int position) {
        // Out-of-range input is clamped, e.g. 7 becomes 3 and -2 becomes 0; the listener is told
        // even when the value did not change.
        this.position = Math.max(0, Math.min(COUNT - 1, position));
        if (changeCallbackListener != null) {
            changeCallbackListener.onChangeListener(this.position);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 40 dp unless the parent's spec requires otherwise; width comes from the spec.
        int height = resolveSize((int) (40 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float positionX(int index) {
        // Ticks are inset by the thumb radius so the circle at either end stays inside the
        // padding.
        float start = getPaddingLeft() + thumbRadius();
        float end = getWidth() - getPaddingRight() - thumbRadius();
        // Example: start 20 and end 320 put the ticks at 20, 120, 220 and 320.
        return start + (end - start) * index / (COUNT - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float tick = 6 * density;
        canvas.drawLine(positionX(0), cy, positionX(COUNT - 1), cy, linePaint);
        for (int i = 0; i < COUNT; i++) {
            float x = positionX(i);
            canvas.drawLine(x, cy - tick, x, cy + tick, linePaint);
        }
        canvas.drawCircle(positionX(position), cy, thumbRadius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move snap the thumb to the nearest tick and redraw without notifying;
                // ACTION_CANCEL goes to default, so the last snapped tick remains.
                position = nearest(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                position = nearest(event.getX());
                invalidate();
                if (changeCallbackListener != null) {
                    changeCallbackListener.onChangeListener(position);
                }
                // Reports the tap as a click so accessibility services see it.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // Overridden only to call super, pairing with the call in onTouchEvent.
        return super.performClick();
    }

    private int nearest(float x) {
        int best = 0;
        for (int i = 1; i < COUNT; i++) {
            // Strict less-than keeps the lower index on a tie, so a touch exactly midway picks the
            // left tick; a touch past either end picks that end.
            if (Math.abs(x - positionX(i)) < Math.abs(x - positionX(best))) {
                best = i;
            }
        }
        return best;
    }
}
