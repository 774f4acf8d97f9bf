/*
 * Replaces a range of text with a fixed-width blank, drawing the answer in mText at its start and
 * an underline across it. getSize reports the width while keeping the line's font metrics, and
 * draw restores every Paint setting it changes so later text is unaffected. checked switches the
 * underline to its highlight color.
 */
package com.talnevio.ott.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 填空题中的一个空：画一条定宽下划线，线上显示已填的答案 mText。
 */
public class ReplaceSpan extends ReplacementSpan {

    /** 此空已填的答案 */
    public String mText = "";

    /**
     * Pixel width reported to layout; longer answers are drawn past it, as draw does not clip.
     */
    int width;
    boolean checked;
    int textColor;
    int lineColor;
    int checkedLineColor;

    /**
     * 点击某个空时回调（position 为空的序号）
     */
    public interface OnClickListener {
        void OnClick(TextView textView, int position, ReplaceSpan span);
    }

    ReplaceSpan(int width, int textColor, int lineColor, int checkedLineColor) {
        this.width = width;
        this.textColor = textColor;
        this.lineColor = lineColor;
        this.checkedLineColor = checkedLineColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Filling fm with the paint's metrics keeps the line as tall as normal text.
            paint.getFontMetricsInt(fm);
        }
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        boolean oldUnderline = paint.isUnderlineText();
        // Underlining is off so a surrounding underline style does not draw under the answer; this
        // span draws its own line.
        paint.setUnderlineText(false);
        if (mText != null && mText.length() > 0) {
            paint.setColor(textColor);
            canvas.drawText(mText, x, y, paint);
        }
        paint.setColor(checked ? checkedLineColor : lineColor);
        // The line sits one descent below the baseline, under any descenders.
        float lineY = y + paint.descent();
        float oldStroke = paint.getStrokeWidth();
        // Stroke scales with text size but is at least 2 px, e.g. 36 px text gives 3 px.
        paint.setStrokeWidth(Math.max(2f, paint.getTextSize() / 12));
        canvas.drawLine(x, lineY, x + width, lineY, paint);
        paint.setStrokeWidth(oldStroke);
        paint.setColor(oldColor);
        paint.setUnderlineText(oldUnderline);
    }
}
