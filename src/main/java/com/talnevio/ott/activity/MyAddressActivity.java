/*
 * Shows the user's server-side address list and lets them add, edit, or delete an entry. When the
 * "type" extra is not 1, tapping a row returns that address to the caller instead of opening the
 * editor. The list is requested in onCreate and again in every onResume, so coming back from the
 * add or edit screens shows fresh data. Deletion runs through a confirmation popup: the row index
 * is kept in selectedPosition, and confirming sends that row's id, then reloads the list on
 * success. addressList is the same object given to AddressListAdapter, so it is changed in place
 * and followed by notifyDataSetChanged.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.AddressListAdapter;
import com.talnevio.ott.listener.AddressActionListener;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.bean.MyAddressListBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private View addButton;
    private RecyclerView recyclerView;
    private View emptyView;

    private AddressListAdapter addressAdapter;
    /**
     * Shared with the adapter and never reassigned, so clear and addAll must be followed by
     * notifyDataSetChanged.
     */
    private List<MyAddressListBean.MyAddressListDataBean> addressList = new ArrayList<>();
    private LoadingView loadingView;
    /**
     * Set in onDeleteClick before the popup opens and read by deleteAddress once the user
     * confirms.
     */
    private int selectedPosition;
    private View hiddenView;
    private PopupWindow deletePopup;
    private View deletePopupView;
    /**
     * Read from the "type" extra, with 0 when absent. MoreSettingActivity passes 1.
     */
    private int mode;//1:其他地方的列表  0：地址选择的列表
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address_layout);
        initViews();
        loadingView = new LoadingView(this);
        // Assigned after initViews, but the click listeners read mode only when a tap happens, so
        // it is set by then.
        mode = getIntent().getIntExtra("type",0);
        loadAddressList();
        initDeletePopup();
    }

    private void initViews() {
        backButton = findViewById(R.id.back_button);
        titleView = findViewById(R.id.title_text);
        addButton = findViewById(R.id.my_address_add_button);
        recyclerView = findViewById(R.id.my_address_recycler_view);
        emptyView = findViewById(R.id.my_address_empty_view);
        hiddenView = findViewById(R.id.my_address_hidden_view);
        hiddenView.setVisibility(View.GONE);
        titleView.setText("我的地址");
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        addressAdapter = new AddressListAdapter(this,addressList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(addressAdapter);

        addressAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //选择地址过来或local的adapter
                if (mode == 1){
                    Intent intent = new Intent(MyAddressActivity.this,EditAddressActivity.class);
                    // Only the server id is passed, so the editor works from that id rather than
                    // from this row object.
                    intent.putExtra("id",addressList.get(position).getId());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent();//返回地址数据
                    // The caller gets the whole bean under "addressBean" with result code 901, and
                    // this screen closes.
                    intent.putExtra("addressBean",(Serializable) addressList.get(position));
                    setResult(901,intent);
                    finish();
                }
            }
        });

        // The edit button opens the editor in both modes. Only a tap on the row itself depends on
        // mode.
        addressAdapter.setAddressClickListener(new AddressActionListener() {
            @Override
            public void onDeleteClick(int position) {
                selectedPosition = position;
                showDeletePopup();
            }

            @Override
            public void onEditClick(int position) {//编辑
                Intent intent = new Intent(MyAddressActivity.this,EditAddressActivity.class);
                intent.putExtra("id",addressList.get(position).getId());
                startActivity(intent);
            }

        });

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the request so changes made in AddAddressActivity or EditAddressActivity show up
        // when this screen comes back into view.
        loadAddressList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_button:
                finish();
                break;
            case R.id.my_address_add_button:
                Intent intent = new Intent(this,AddAddressActivity.class);
                startActivity(intent);
                break;
        }
    }


    private void loadAddressList(){
        loadingView.showDialog();
        String uid = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId",uid);
        HttpRequest.Builder requestBuild = HttpRequest.newBuilder();
        requestBuild.url("https://app.example/mobileSubscribe/shopInterface/findAddressList.html");
        requestBuild.body(jsonObject.toString());
        // Uses the headers from getHeadMap, the same as deleteAddress.
        requestBuild.headers(getHeadMap());
        HttpRequest request = requestBuild.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest request) {
                loadingView.dismiss();
                // The old rows are cleared before the response is parsed, so a bad code or a null
                // body leaves an empty list instead of stale entries.
                addressList.clear();
                addressAdapter.notifyDataSetChanged();
                MyAddressListBean bean = new Gson().fromJson(request.getResult(),MyAddressListBean.class);
                // Rows are taken only when the body parses, data is present, and code is exactly
                // the string "0". Anything else shows the load-failure toast.
                if (bean != null && bean.getData() != null && bean.getCode().equals("0")){
                    // A missing list and an empty list both show emptyView.
                    if (bean.getData().getAddressList() != null && bean.getData().getAddressList().size()>0){
                        addressList.addAll(bean.getData().getAddressList());
                        addressAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                    }else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }else {
                    showToastSLong("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest request) {
                loadingView.dismiss();
                // On transport failure the raw result text from the request is shown as the toast
                // message.
                String s = request.getResult();
                showToastSLong(s);
            }
        });
    }

    private void initDeletePopup(){
        // Reuses the logout confirmation layout and only changes its title text.
        deletePopupView = LayoutInflater.from(this).inflate(R.layout.logout_layout,null,false);
        RelativeLayout rl_cancel = deletePopupView.findViewById(R.id.about_rl_cancel);
        RelativeLayout rl_submit = deletePopupView.findViewById(R.id.about_rl_submit);
        TextView tv_title = deletePopupView.findViewById(R.id.about_tv_title);
        tv_title.setText("确认删除该地址？");
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePopup.dismiss();
            }
        });
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed first so the window alpha is restored before the loading
                // dialog shows.
                deletePopup.dismiss();
                deleteAddress();
            }
        });
        deletePopup = new PopupWindow(deletePopupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置popupWindow外部可触摸
        deletePopup.setOutsideTouchable(true);
        deletePopup.setTouchable(true);
        //设置PopupWindow可获取焦点,点返回键或者PopupWindow意外的地方，window都会消失
        deletePopup.setFocusable(true);
        //设置反进场动画
        deletePopup.setAnimationStyle(R.style.anim_menu_bottombar);
        deletePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private void showDeletePopup(){
        View rootView = getWindow().getDecorView();
        deletePopup.showAtLocation(rootView, Gravity.CENTER,0,0);
        setWindowAlpha(0.7f);
    }
    /**
     * 根据alpha值设置窗口背景的透明度
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void deleteAddress(){
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        // The id is sent as a string through concatenation, taken from the row at selectedPosition
        // in the current list.
        jsonObject.addProperty("id",addressList.get(selectedPosition).getId()+"");
        HttpRequest.Builder requestBuild = HttpRequest.newBuilder();
        requestBuild.url("https://app.example/mobileSubscribe/shopInterface/deleteAddress.html");
        requestBuild.body(jsonObject.toString());
        requestBuild.headers(getHeadMap());
        HttpRequest request = requestBuild.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest request) {
                loadingView.dismiss();

                BaseBean baseBean = new Gson().fromJson(request.getResult(),BaseBean.class);
                // On success the list is fetched again from the server rather than having the row
                // removed locally.
                if (baseBean != null && baseBean.getCode().equals("0")){
                    loadAddressList();
                    showToastSLong("删除成功");
                }else {
                    // A failed delete shows the same message as a failed load.
                    showToastSLong("获取数据失败");
                }
            }

            @Override
            public void onFailure(HttpRequest request) {
                loadingView.dismiss();
                String s = request.getResult();
                showToastSLong(s);
            }
        });
    }
}
