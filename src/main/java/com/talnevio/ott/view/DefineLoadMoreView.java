/*
 * Footer for a SwipeRecyclerView that the list drives through the LoadMoreView callbacks,
 * switching between a spinner with loading text, an end-of-data message, a tap-to-load prompt and
 * an error message. It starts hidden. The listener given to onWaitToLoadMore is held only until
 * the next loading or finish callback, and a tap on the footer uses it to request the next page.
 */
package com.talnevio.ott.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * 列表底部的加载更多视图：加载中 / 没有更多 / 点击加载更多。
 */
public class DefineLoadMoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {

    private final ProgressBar progressBar;
    private final TextView messageText;
    /**
     * Set only by onWaitToLoadMore; onLoading and onLoadFinish clear it, so one tap cannot start
     * two requests.
     */
    private SwipeRecyclerView.LoadMoreListener loadMoreListener;

    public DefineLoadMoreView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp of vertical padding in pixels; half of it separates the spinner from the text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        messageText = new TextView(context);
        messageText.setTextColor(Color.GRAY);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageText.setPadding(padding / 2, 0, 0, 0);
        addView(messageText);

        setVisibility(GONE);
        setOnClickListener(this);
    }

    @Override
    public void onLoading() {
        // Clearing the listener first makes taps during loading do nothing.
        loadMoreListener = null;
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        messageText.setText("正在加载...");
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        loadMoreListener = null;
        // With more pages left the footer becomes INVISIBLE rather than GONE, so it keeps its
        // height; with none left the message depends on whether the list is empty.
        if (!hasMore) {
            setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            messageText.setText(dataEmpty ? "暂时没有数据" : "没有更多数据啦");
        } else {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageText.setText("点我加载更多");
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        // Hides the spinner and shows the given message; the listener is left as it was, so a tap
        // loads only if one is still held.
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageText.setText(errorMessage);
    }

    @Override
    public void onClick(View v) {
        // 仅在“点我加载更多”状态下点击有效
        SwipeRecyclerView.LoadMoreListener listener = loadMoreListener;
        if (listener != null) {
            // onLoading runs before onLoadMore, so the listener is cleared and the spinner shows
            // before the request starts.
            onLoading();
            listener.onLoadMore();
        }
    }
}
