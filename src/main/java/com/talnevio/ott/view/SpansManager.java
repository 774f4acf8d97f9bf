/*
 * Turns a fill-in-the-blank question into interactive text. doFillBlank marks each run of
 * underscores with a ReplaceSpan that draws the blank and a ClickableSpan that reports taps to the
 * listener with the blank's index. The spans list keeps the blanks in text order, and that index
 * is shared by setData, setSpanChecked and getMyAnswer. drawSpanRect and setEtXY work as a pair:
 * the first gives a blank's box inside the TextView, the second moves the EditText over it.
 * Methods that change a blank's state invalidate the TextView so ReplaceSpan redraws.
 */
package com.talnevio.ott.view;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填空题：把题干中的空（一段下划线 "___"）换成可点击的 ReplaceSpan，
 * 点中的空由上方的输入框填写，答案记在各个空里。
 */
public class SpansManager {

    /** 题干中表示空的标记：一个或多个半角/全角下划线 */
    private static final Pattern BLANK = Pattern.compile("[_＿]+");

    private static final int TEXT_COLOR = Color.BLACK;
    private static final int LINE_COLOR = Color.GRAY;
    private static final int CHECKED_LINE_COLOR = 0xFF1A5DFF;
    private static final int RIGHT_COLOR = 0xFF2E7D32;
    private static final int WRONG_COLOR = 0xFFD32F2F;

    /** 上一次点中的空的序号 */
    public int mOldSpan = 0;

    private final ReplaceSpan.OnClickListener listener;
    private final TextView textView;
    private final EditText editText;
    /**
     * Index i is the i-th blank from the start of the question text; doFillBlank rebuilds it from
     * scratch.
     */
    private final List<ReplaceSpan> spans = new ArrayList<>();
    /**
     * Read only when doFillBlank creates spans, so setTextWidth must come first; otherwise every
     * blank is created with width 0.
     */
    private int textWidth;

    public SpansManager(ReplaceSpan.OnClickListener listener, TextView textView, EditText editText) {
        this.listener = listener;
        this.textView = textView;
        this.editText = editText;
    }

    /**
     * 每个空的宽度（px）
     */
    public void setTextWidth(int width) {
        this.textWidth = width;
    }

    /**
     * 把题干中的空换成 ReplaceSpan 并显示在题干 TextView 上
     */
    public void doFillBlank(String subject) {
        // Answers and the current index from an earlier question are dropped before the new text
        // is parsed.
        spans.clear();
        mOldSpan = 0;
        SpannableStringBuilder builder = new SpannableStringBuilder(subject);
        Matcher matcher = BLANK.matcher(subject);
        while (matcher.find()) {
            final ReplaceSpan span = new ReplaceSpan(textWidth, TEXT_COLOR, LINE_COLOR, CHECKED_LINE_COLOR);
            // The index is captured per blank for the click callback. For "我___你＿＿。" the two runs
            // get positions 0 and 1.
            final int position = spans.size();
            spans.add(span);
            // The ReplaceSpan and the ClickableSpan cover the same range: one draws the blank, the
            // other makes it tappable.
            builder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.OnClick(textView, position, span);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // 空的样式由 ReplaceSpan 自己绘制
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // ClickableSpan.onClick only fires when the TextView uses a link movement method.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Stops the tap highlight that link clicks would otherwise paint over the blank.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(builder);
    }

    /**
     * 把输入框的文字存入第 oldSpan 个空
     */
    public void setData(String text, Object extra, int oldSpan) {
        // An index outside the list is ignored, including the 0 held by mOldSpan when the question
        // has no blanks.
        if (oldSpan < 0 || oldSpan >= spans.size()) {
            return;
        }
        spans.get(oldSpan).mText = text;
        textView.invalidate();
    }

    /**
     * 把输入框的文字存入当前选中的空
     */
    public void setLastCheckedSpanText(String text) {
        // Relies on mOldSpan, which doFillBlank resets to 0 and callers update as blanks are
        // tapped.
        setData(text, null, mOldSpan);
    }

    /**
     * 高亮第 position 个空
     */
    public void setSpanChecked(int position) {
        // Every other blank is cleared, so at most one is checked; an out-of-range position leaves
        // none checked.
        for (int i = 0; i < spans.size(); i++) {
            spans.get(i).checked = i == position;
        }
        textView.invalidate();
    }

    /**
     * 空在题干 TextView 内的位置
     */
    public RectF drawSpanRect(ReplaceSpan span) {
        Layout layout = textView.getLayout();
        Spanned text = (Spanned) textView.getText();
        int start = text.getSpanStart(span);
        int line = layout.getLineForOffset(start);
        // Padding is added and scroll subtracted so the box is relative to the TextView's own
        // top-left, not to its text layout. This needs a finished layout and a span still attached
        // to the current text.
        float left = layout.getPrimaryHorizontal(start) + textView.getCompoundPaddingLeft() - textView.getScrollX();
        float top = layout.getLineTop(line) + textView.getExtendedPaddingTop() - textView.getScrollY();
        float bottom = layout.getLineBottom(line) + textView.getExtendedPaddingTop() - textView.getScrollY();
        return new RectF(left, top, left + span.width, bottom);
    }

    /**
     * 把输入框移到空的位置（rect 为 drawSpanRect 的结果）
     */
    public void setEtXY(RectF rect) {
        int[] tvLoc = new int[2];
        textView.getLocationInWindow(tvLoc);
        int[] parentLoc = new int[2];
        View parent = (View) editText.getParent();
        parent.getLocationInWindow(parentLoc);
        ViewGroup.LayoutParams lp = editText.getLayoutParams();
        lp.width = (int) rect.width();
        editText.setLayoutParams(lp);
        editText.setX(tvLoc[0] - parentLoc[0] + rect.left);
        // Converts from TextView to parent coordinates and bottom-aligns the EditText on the
        // blank's line. For example, with the TextView at window y 300, the parent at 200,
        // rect.bottom 80 and an EditText height of 60, y = 100 + 80 − 60 = 120.
        editText.setY(tvLoc[1] - parentLoc[1] + rect.bottom - editText.getHeight());
    }

    /**
     * 答对为绿色，答错为红色
     */
    public void setAnswerTextColor(boolean correct) {
        for (ReplaceSpan span : spans) {
            // One result colours every blank alike.
            span.textColor = correct ? RIGHT_COLOR : WRONG_COLOR;
        }
        textView.invalidate();
    }

    /**
     * 各个空的答案，按顺序
     */
    public List<String> getMyAnswer() {
        // Answers come back in blank order, matching the positions reported by clicks.
        List<String> answers = new ArrayList<>();
        for (ReplaceSpan span : spans) {
            answers.add(span.mText);
        }
        return answers;
    }
}
