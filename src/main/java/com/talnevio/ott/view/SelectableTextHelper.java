/*
 * Selects one sentence of a TextView on a long press, highlights it, and shows a menu popup above
 * it. showSelectView finds the sentence around the tapped character and trims it. select()
 * attaches the one shared background span and records the range in selectionStart and
 * selectionEnd. showPopup() then places the menu from that range. selectAll, copyText and
 * resetSelectionInfo reuse the textView and range stored by the last selection, so they do nothing
 * useful before showSelectView has run once. dismiss() hides the popup and clears both the range
 * and the highlight.
 */
package com.talnevio.ott.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 长按选中文字：选中长按处所在的一句话并高亮，在其上方弹出操作菜单（复制、划线、全选、批注）。
 */
public class SelectableTextHelper {

    /** 句子的分隔符 */
    private static final String SENTENCE_END = "。！？!?；;\n";
    private static final int SELECTED_COLOR = 0x6690CAF9;

    private final PopupWindow popupWindow;
    private final View operateView;
    /**
     * One span instance serves every selection, so attaching it again moves the single highlight.
     * resetSelectionInfo removes it by identity.
     */
    private final BackgroundColorSpan selectedSpan = new BackgroundColorSpan(SELECTED_COLOR);
    private TextView textView;
    /**
     * A half-open range [selectionStart, selectionEnd); equal values mean nothing is selected.
     */
    private int selectionStart;
    private int selectionEnd;

    /**
     * @param operateView    菜单视图
     * @param backgroundRes  菜单背景 drawable
     */
    public SelectableTextHelper(View operateView, int backgroundRes) {
        this.operateView = operateView;
        popupWindow = new PopupWindow(operateView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(operateView.getContext(), backgroundRes));
        // Without clipping the popup may be placed at coordinates that reach past the window edge;
        // showPopup clamps x itself.
        popupWindow.setClippingEnabled(false);
    }

    /**
     * 选中 (x, y) 处所在的句子并显示菜单；坐标相对于 textView
     */
    public void showSelectView(TextView textView, int x, int y) {
        this.textView = textView;
        CharSequence text = textView.getText();
        if (text.length() == 0) {
            return;
        }
        // A tap past the last character reports an offset equal to the length and is pulled back
        // onto the last character. For "甲。" a tap after the end becomes offset 1, and the
        // selection grows to [0,2) instead of coming out empty.
        int offset = Math.min(textView.getOffsetForPosition(x, y), text.length() - 1);
        int start = offset;
        // Walks left until the character before start is a separator. For "甲乙。丙丁！\n戊" and a tap on
        // 丁 (offset 4), start stops at 3 because index 2 is 。.
        while (start > 0 && SENTENCE_END.indexOf(text.charAt(start - 1)) == -1) {
            start--;
        }
        int end = offset;
        // Walks right onto the first separator; in the same example end stops at 5, on ！, and the
        // step below takes it to 6, selecting "丙丁！".
        while (end < text.length() && SENTENCE_END.indexOf(text.charAt(end)) == -1) {
            end++;
        }
        // 句末标点一并选中，换行不选
        if (end < text.length() && text.charAt(end) != '\n') {
            end++;
        }
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        // A tap on a bare newline (offset 6 in the example) gives start = end = 6, so nothing is
        // selected and no menu appears.
        if (start >= end) {
            return;
        }
        // select must come first because showPopup positions the menu from selectionStart.
        select(start, end);
        showPopup();
    }

    /**
     * 全选并把菜单移到文字开头上方
     */
    public void selectAll() {
        if (textView == null || textView.getText().length() == 0) {
            return;
        }
        // The whole text is one range, so showPopup anchors the menu at offset 0, the first line.
        select(0, textView.getText().length());
        showPopup();
    }

    /**
     * 复制选中的文字到剪贴板
     */
    public void copyText() {
        if (textView == null || selectionStart >= selectionEnd) {
            return;
        }
        // selectionEnd is exclusive, matching subSequence.
        String selected = textView.getText().subSequence(selectionStart, selectionEnd).toString();
        ClipboardManager clipboard = (ClipboardManager) textView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The selected text is used both as the clip label and as the clip content.
            clipboard.setPrimaryClip(ClipData.newPlainText(selected, selected));
        }
    }

    /**
     * 取消选中
     */
    public void resetSelectionInfo() {
        selectionStart = 0;
        selectionEnd = 0;
        // Only a Spannable buffer can hold the highlight. select() converts the text on first use,
        // so a plain buffer has nothing to remove.
        if (textView != null && textView.getText() instanceof Spannable) {
            ((Spannable) textView.getText()).removeSpan(selectedSpan);
        }
    }

    public void hideSelectView() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 关闭菜单并取消选中
     */
    public void dismiss() {
        hideSelectView();
        resetSelectionInfo();
    }

    private void select(int start, int end) {
        if (!(textView.getText() instanceof Spannable)) {
            // Re-setting the text as SPANNABLE makes getText() return a Spannable that later calls
            // can cast and mark.
            textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        }
        Spannable spannable = (Spannable) textView.getText();
        // Removing the span first leaves at most one highlight on the text.
        spannable.removeSpan(selectedSpan);
        spannable.setSpan(selectedSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectionStart = start;
        selectionEnd = end;
    }

    /**
     * 菜单显示在选中起始行的上方，放不下时显示在该行下方
     */
    private void showPopup() {
        // PopupWindow.showAtLocation does nothing while the popup is already showing, so it is
        // dismissed first to let it move to the new selection.
        hideSelectView();
        Layout layout = textView.getLayout();
        // With no layout yet (before the first layout pass) no menu is shown, though the highlight
        // set by select() stays.
        if (layout == null) {
            return;
        }
        int line = layout.getLineForOffset(selectionStart);
        int[] location = new int[2];
        textView.getLocationInWindow(location);
        // The content has not been laid out, so it is measured unconstrained to learn its size
        // before placing it.
        operateView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = operateView.getMeasuredWidth();
        int popupHeight = operateView.getMeasuredHeight();
        int x = location[0] + textView.getCompoundPaddingLeft() + (int) layout.getPrimaryHorizontal(selectionStart);
        int screenWidth = textView.getResources().getDisplayMetrics().widthPixels;
        // Keeps the whole menu inside the screen width. With window x 40, left padding 16 and a
        // character at 900, x is 956; a 300 px menu on a 1080 px screen is pulled back to 780.
        x = Math.max(0, Math.min(x, screenWidth - popupWidth));
        int lineTop = location[1] + textView.getTotalPaddingTop() + layout.getLineTop(line);
        int y = lineTop - popupHeight;
        // The menu does not fit above the line. For example, a line top of 100 with a 120 px menu
        // gives -20, so the menu goes just below that line's bottom instead.
        if (y < 0) {
            y = location[1] + textView.getTotalPaddingTop() + layout.getLineBottom(line);
        }
        popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, x, y);
    }
}
