/*
 * Lists the user's published items and lets the user filter them by type and by status through two
 * dropdown popups. Choosing an entry in a popup maps its label to a code in publishType or
 * publishStatus, with null for 全部, and reloads the list. loadPublishList posts the phone number
 * and both filters, then refills publishList in place and refreshes contentAdapter. onResume also
 * reloads, so the list is fetched when the screen first appears and each time it returns. Tapping
 * an item opens the LED or poster detail screen depending on its type, passing along its status,
 * id and type.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.NeiRongGuanLiAdapter;
import com.talnevio.ott.adapter.SelectTimeAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.listener.OnItemLongClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.SearchPublishBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布内容管理
 */
public class SendNeiRongShenHeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView, typeFilterText, stateFilterText;
    private View typeLayout, stateLayout;

    private PopupWindow typePopup, statePopup;
    private View typePopupView, statePopupView;

    /**
     * Both label lists are filled by initFilterData before the popups are built from them. Entry 0
     * of each list is 全部, which is preselected.
     */
    private List<String> typeNames = new ArrayList<>();
    private List<String> stateNames = new ArrayList<>();

    private List<SearchPublishBean.PublishListBean> publishList = new ArrayList<>();
    private LoadingView loadingView;
    /**
     * Null until a type other than 全部 is picked. It is sent as is in the request body, together
     * with publishStatus.
     */
    private String publishType;
    private String publishStatus;
    private RecyclerView recyclerView;
    private NeiRongGuanLiAdapter contentAdapter;
    /**
     * Reused for every item tap and overwritten each time.
     */
    private Intent detailIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_neirong_shenhe);

        // initFilterData must run before the two popup initialisers, because their adapters are
        // built on the label lists.
        initViews();
        initFilterData();
        initTypePopup();
        initStatePopup();

        // Created before the first onResume, which calls loadPublishList and shows this dialog.
        loadingView = new LoadingView(this);

    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.rl_sehnhe_list);
        typeLayout = findViewById(R.id.rl_publish_type);
        stateLayout = findViewById(R.id.rl_publish_state);
        typeFilterText = findViewById(R.id.tv_type_filter);
        stateFilterText = findViewById(R.id.tv_state_filter);

        titleView.setText("内容管理");
        typeLayout.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        contentAdapter = new NeiRongGuanLiAdapter(SendNeiRongShenHeActivity.this, publishList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Type 4 opens the LED detail screen and type 2 opens the poster detail screen;
                // any other type does nothing. These are the same codes the type filter sends. The
                // type is passed as a String, so 4 travels as "4".
                if (publishList.get(index).getPublishType() == 4) {
                    //LED详情
                    detailIntent = new Intent(SendNeiRongShenHeActivity.this, LedDetailActivity.class);
                    detailIntent.putExtra("publishStatus", publishList.get(index).getPublishStatus());      //状态
                    detailIntent.putExtra("publishId", publishList.get(index).getPublishId());   //LED的ID
                    detailIntent.putExtra("publishType", "" + publishList.get(index).getPublishType());  //发布类型
                    startActivity(detailIntent);
                } else if (publishList.get(index).getPublishType() == 2) {
                    //海报详情
                    detailIntent = new Intent(SendNeiRongShenHeActivity.this, HaiBaoDetailActivity.class);
                    detailIntent.putExtra("publishStatus", publishList.get(index).getPublishStatus());      //状态
                    detailIntent.putExtra("publishId", publishList.get(index).getPublishId());    //海报的ID
                    detailIntent.putExtra("publishType", "" + publishList.get(index).getPublishType());      //发布的类型

                    startActivity(detailIntent);

                }
            }

        });
        contentAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int index) {
            }
        });


    }

    /**
     * The popups map a choice by its label text, not by its position, so reordering these entries
     * does not change the codes that are sent.
     */
    private void initFilterData() {
        //类型
        typeNames.add("全部");
        typeNames.add("LED");
        typeNames.add("海报");

        //状态
        stateNames.add("全部");
        stateNames.add("待审核");
        stateNames.add("已发布");
        stateNames.add("已撤销");
        stateNames.add("未通过");

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_publish_type:
                //选择类型
                showTypePopup();
                break;
            case R.id.rl_publish_state:
                //选择状态
                showStatePopup();
                break;
        }
    }

    //初始化类型筛选
    private void initTypePopup() {
        typePopupView = LayoutInflater.from(this).inflate(R.layout.popup_screen, null, false);
        RecyclerView recyclerView = typePopupView.findViewById(R.id.rl_screen);
        SelectTimeAdapter selectTimeAdapter = new SelectTimeAdapter(this, typeNames);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(selectTimeAdapter);
        // Marks 全部 as selected at the start, matching the initial null filter.
        selectTimeAdapter.setSelectedPosition(0);

        selectTimeAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Dismissing the popup also triggers the dismiss listener, which restores the
                // window alpha.
                selectTimeAdapter.setSelectedPosition(index);
                typePopup.dismiss();
                typeFilterText.setText(typeNames.get(index));

                // 全部 clears the filter, LED sends "4" and 海报 sends "2".
                if (typeNames.get(index).equals("全部")) {
                    publishType = null;
                } else if (typeNames.get(index).equals("LED")) {
                    publishType = "4";
                } else if (typeNames.get(index).equals("海报")) {
                    publishType = "2";
                }
                // The reload sends both current filters, so changing the type keeps whatever
                // status is already chosen.
                loadPublishList();
            }
        });

        typePopup = new PopupWindow(typePopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Because the popup is focusable and touchable outside, a tap outside it dismisses it.
        typePopup.setOutsideTouchable(true);
        typePopup.setTouchable(true);
        typePopup.setFocusable(true);
        typePopup.setAnimationStyle(R.style.take_photo_anim);
        // Restores the full window alpha that showTypePopup lowered to 0.7.
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

    }

    private void showTypePopup() {
        // Drops the popup below the filter label and dims the window until the popup is dismissed.
        typePopup.showAsDropDown(typeFilterText);
        setBackgroundAlpha(0.7f);
    }


    //初始化状态筛选
    private void initStatePopup() {
        statePopupView = LayoutInflater.from(this).inflate(R.layout.popup_screen, null, false);
        RecyclerView recyclerView = statePopupView.findViewById(R.id.rl_screen);
        SelectTimeAdapter selectTimeAdapter = new SelectTimeAdapter(this, stateNames);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(selectTimeAdapter);
        selectTimeAdapter.setSelectedPosition(0);

        selectTimeAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                selectTimeAdapter.setSelectedPosition(index);
                statePopup.dismiss();
                stateFilterText.setText(stateNames.get(index));

                // 全部 clears the filter; 待审核 maps to "0", 已发布 to "1", 已撤销 to "-1" and 未通过 to "3".
                if (stateNames.get(index).equals("全部")) {
                    publishStatus = null;
                } else if (stateNames.get(index).equals("待审核")) {
                    publishStatus = "0";
                } else if (stateNames.get(index).equals("已发布")) {
                    publishStatus = "1";
                } else if (stateNames.get(index).equals("已撤销")) {
                    publishStatus = "-1";
                } else if (stateNames.get(index).equals("未通过")) {
                    publishStatus = "3";
                }

                loadPublishList();
            }
        });

        statePopup = new PopupWindow(statePopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        statePopup.setOutsideTouchable(true);
        statePopup.setTouchable(true);
        statePopup.setFocusable(true);
        statePopup.setAnimationStyle(R.style.take_photo_anim);
        statePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    private void showStatePopup() {
        // Mirrors showTypePopup, using the status popup anchored on its own label.
        statePopup.showAsDropDown(stateFilterText);
        setBackgroundAlpha(0.7f);
    }


    /**
     * 设置屏幕的背景透明度
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window: 0.7 while a popup is open and 1 after it
        // closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    //加载发布列表
    private void loadPublishList() {
        // Each call shows the dialog, and each callback dismisses it.
        loadingView.showDialog();
        String phoneNumber = (String) CacheManager.getInstance(this).get("PHONE_NUM");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobilePhone", phoneNumber);
        jsonObject.addProperty("publishStatus", publishStatus);
        jsonObject.addProperty("publishType", publishType);

        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/publishInterface/searchPublishList.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();

        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest httpRequest) {
                loadingView.dismiss();
                SearchPublishBean searchPublishBean = new Gson().fromJson(httpRequest.getResult(), SearchPublishBean.class);
                if (searchPublishBean != null) {
                    // Success requires code "0" and non-null data. The list is cleared and
                    // refilled rather than reassigned, so it stays the same list object that was
                    // handed to contentAdapter.
                    if (searchPublishBean.getCode().equals("0") && searchPublishBean.getData() != null) {
                        publishList.clear();
                        publishList.addAll(searchPublishBean.getData().getPublishList());
                        contentAdapter.notifyDataSetChanged();
                    } else {
                        // On any other code, the previous rows stay on screen and the server msg
                        // is shown.
                        showToastSLong(searchPublishBean.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest httpRequest) {
                loadingView.dismiss();
                // On failure, the raw result text is shown and the old list is kept.
                String r = httpRequest.getResult();
                showToastSLong(r);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return, for example from a detail screen, with
        // the filters last chosen.
        loadPublishList();
    }
}
