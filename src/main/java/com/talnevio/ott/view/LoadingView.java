/*
 * Builds a loading dialog in code: a rounded, translucent dark panel holding a spinner and a
 * label, over a transparent window that does not dim the screen. Touching outside does not close
 * it. showDialog shows it only once and not for a finishing Activity.
 */
package com.talnevio.ott.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框。创建时不显示，showDialog()/show() 显示，dismiss() 关闭（未显示时调用无影响）。
 */
public class LoadingView extends Dialog {

    /**
     * Kept so showDialog can check whether an Activity host is finishing.
     */
    private final Context context;

    public LoadingView(Context context) {
        super(context);
        this.context = context;
        // Must come before setContentView, which the constructor calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        // Alpha 0xCC is about 80 percent opacity.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        content.setBackground(bg);

        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(0, (int) (8 * density), 0, 0);
        content.addView(text);
        setContentView(content);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Zero dim leaves the screen behind at full brightness.
            window.setDimAmount(0f);
        }
    }

    /**
     * 未显示且页面未结束时显示
     */
    public void showDialog() {
        // Showing a dialog for a finishing activity can throw BadTokenException, so it returns
        // early; a non-Activity context skips this check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!isShowing()) {
            show();
        }
    }
}
