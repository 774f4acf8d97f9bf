/*
 * Lists the user's orders in a swipeable list where each row exposes a right-side delete button.
 * Rows come from orderList, which is filled locally with sixteen generated strings and shared with
 * the adapter. Tapping delete stores the row position in deletePosition and opens a centered
 * confirmation popup that dims the window. Confirming removes that position from orderList and
 * refreshes the adapter. Either button, or a touch outside, dismisses the popup and restores full
 * opacity. showPopup relies on the popup that initPopup builds during onCreate.
 */
package com.talnevio.ott.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talnevio.ott.R;
import com.talnevio.ott.adapter.DingBaoOrderListAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.tool.Tool;
import com.talnevio.ott.view.DefineLoadMoreView;
import com.talnevio.ott.view.LoadingView;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DingBaoOrderListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;

    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private DingBaoOrderListAdapter adapter;
    private List<String> orderList = new ArrayList<>();

    private View rightView;
    private View emptyView;


    private PopupWindow deleteConfirmPopup;
    private View popupView;

    /**
     * Adapter position of the row whose delete was tapped. It is read only when the user confirms,
     * so it must still be a valid index into orderList at that point.
     */
    private int deletePosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingbao_order_list);
        initViews();
        initPopup();
        new LoadingView(this);
    }

    private void initViews() {
        backButton = findViewById(R.id.header_back_img);
        titleText = findViewById(R.id.header_title_text);
        recyclerView = findViewById(R.id.dingbao_order_list_recyclerView);
        rightView = findViewById(R.id.header_right_rl);
        emptyView = findViewById(R.id.empty_place);
        refreshLayout = findViewById(R.id.dingbao_order_list_refreshLayout);

        titleText.setText("我的订单");
        backButton.setOnClickListener(this);
        rightView.setOnClickListener(this);

        refreshLayout.setColorSchemeResources(R.color.login_button_bg_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner; no data is reloaded.
                refreshLayout.setRefreshing(false);
            }
        });

        // The bound i <= 15 produces sixteen rows, with suffixes 0 to 15.
        for (int i = 0; i <= 15; i++) {
            orderList.add("dsadsa" + i);
        }


        // Puts a 10dp gap in the attestation_bg2 colour between rows.
        recyclerView.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.attestation_bg2), -1, Tool.dip2px(this, 10)));
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(this);
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {


                showToastSLong("onitem");
            }
        });
        // The load-more listener does nothing, so reaching the footer triggers no request.
        recyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
            }
        });


        /**
         * 设置侧滑菜单 和 点击事件
         */
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewPosition) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(DingBaoOrderListActivity.this);
                // Each row gets one delete button that fills the row height, is 60dp wide, and has
                // white text on the delete colour.
                deleteItem.setBackgroundColor(getResources().getColor(R.color.delete_btn_bg_color))
                        .setText("删除")
                        .setTextSize(13)
                        .setTextColor(getResources().getColor(R.color.white))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(Tool.dip2px(DingBaoOrderListActivity.this, 60));
                // 各种文字和图标属性设置。
                rightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
            }
        });
        recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // Closes the menu first so the row slides back before the popup opens. The
                // direction and position reads below discard their results.
                menuBridge.closeMenu();
                menuBridge.getDirection();
                menuBridge.getPosition();


                showToastSLong("删除了第" + adapterPosition);


                deletePosition = adapterPosition;
                showPopup();


            }
        });


        adapter = new DingBaoOrderListAdapter(DingBaoOrderListActivity.this, orderList);
        recyclerView.setAdapter(adapter);
        // Reports a non-empty list with more data to come, so the footer stays in its waiting
        // state.
        recyclerView.loadMoreFinish(false, true);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_img:
                finish();
                break;
            default:
                break;

        }

    }


    /**
     * 初始化delete confirm popupWindow
     */
    private void initPopup() {
        // Inflated once with no parent; the same view and popup serve every delete.
        popupView = LayoutInflater.from(this).inflate(R.layout.dingbao_remove_popup, null, false);
        RelativeLayout rl_cancel = popupView.findViewById(R.id.warning_popup_cancel_rl);
        RelativeLayout rl_submit = popupView.findViewById(R.id.warning_popup_submit_rl);
        TextView title = popupView.findViewById(R.id.dingbao_remove_popup_title_text);


        title.setText("确认删除该订单？");


        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteConfirmPopup.dismiss();
            }
        });
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteConfirmPopup.dismiss();
                // remove(int) removes by index. notifyDataSetChanged then redraws every row, so
                // the rows after the removed one shift up.
                orderList.remove(deletePosition);
                adapter.notifyDataSetChanged();
            }
        });

        // Full width and as tall as its content. Because it is focusable and outside-touchable, a
        // touch outside or the back key dismisses it, which fires the listener below.
        deleteConfirmPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deleteConfirmPopup.setOutsideTouchable(true);
        deleteConfirmPopup.setTouchable(true);
        deleteConfirmPopup.setFocusable(true);
        deleteConfirmPopup.setAnimationStyle(R.style.PopupAnimation);
        deleteConfirmPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private void showPopup() {
        // Inflates a fresh copy of the activity layout to pass as the parent for showAtLocation,
        // which centers the popup at offset 0,0.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_dingbao_order_list, null);
        deleteConfirmPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        setWindowAlpha(0.7f);
    }

    /**
     * Sets the alpha of the whole activity window: 0.7 while a popup is shown, 1 after it closes.
     */
    private void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
