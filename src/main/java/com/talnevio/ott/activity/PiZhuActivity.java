/*
 * Lets the user save a highlighted passage ("划线", type 1) or an annotated passage ("批注", type 2)
 * for one article, filed under a label the user picks. The passage comes from the first clipboard
 * item whenever the window gains focus, and the labels come from the server into labelList, which
 * the adapter shows after a leading "add label" item. Creating or deleting a label through its
 * popup sends a request and, on success, clears the current selection and reloads the list. Saving
 * checks the passage, the label and, in annotation mode, the remark, then posts the note and
 * returns the passage to the caller.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.BiaoQianAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.bean.BiaoQianBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.listener.OnItemLongClickListener;
import com.talnevio.ott.view.LoadingView;
import com.talnevio.ott.view.MyLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The label list, the selected label id and the long-pressed position are shared between the
 * adapter callbacks, the two popups and the four network callbacks.
 */
public class PiZhuActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private RelativeLayout submitButton, remarkLayout;
    private TextView selectedTextView, wordCountView;
    private EditText remarkInput;
    private RecyclerView labelRecyclerView;
    private BiaoQianAdapter labelAdapter;
    private List<BiaoQianBean.LabelListBean> labelList = new ArrayList<>();
    private PopupWindow deleteLabelPopup, addLabelPopup;
    private View addLabelView, deleteLabelView;
    private LoadingView loadingView;
    /**
     * Holds an adapter position, not a labelList index: the label is labelList.get(selectedIndex -
     * 1). Reset to -1 after a successful create or delete.
     */
    private int selectedIndex = -1; //删除的标签位置
    /**
     * Empty or null means no label is chosen, which blocks saving. Stored as a string because it
     * is sent as the labelId JSON property.
     */
    private String selectedLabelId;//选中的标签id
    private String articleId;//文章的id
    /**
     * Any value other than 2 is treated as highlight mode in onCreate, which hides the remark
     * area. The value is also sent as the note's "type" property.
     */
    private int requestType = 1;//1代表划线   2代表批注
    /**
     * Result code passed to setResult when a note is saved, so the calling screen can tell this
     * result apart.
     */
    public static int resultCode = 103;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piebi);
        // The views must be bound before the mode is read, because the next lines hide
        // remarkLayout and set titleView.
        initView();
        requestType = getIntent().getIntExtra("type", 1);
        articleId = getIntent().getStringExtra("articleId");
        if (requestType != 2) {
            remarkLayout.setVisibility(View.GONE);
            titleView.setText("划线");
        } else {
            titleView.setText("批注");
        }
        // Created before loadLabelList, which shows this dialog right away. Both popups are built
        // here so they exist before any label tap or long-press can open them.
        loadingView = new LoadingView(this);
        initAddLabelPopup();
        initDeleteLabelPopup();
        loadLabelList();

    }


    private void initView() {
        titleView = findViewById(R.id.general_title);
        backButton = findViewById(R.id.general_back);
        submitButton = findViewById(R.id.rl_save_submit);
        selectedTextView = findViewById(R.id.piebi_tv_content);
        remarkInput = findViewById(R.id.et_piebi_input);
        wordCountView = findViewById(R.id.piebi_tv_remark_count);
        labelRecyclerView = findViewById(R.id.piebi_rv_biaoqian);
        remarkLayout = findViewById(R.id.rl_pi_zhu);

        //默认显示批注
        titleView.setText("批注");
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        MyLayoutManager layoutManager = new MyLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        labelRecyclerView.setLayoutManager(layoutManager);
        labelAdapter = new BiaoQianAdapter(this, labelList);
        labelRecyclerView.setAdapter(labelAdapter);
        labelAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //点击标签，第0项为添加标签
                if (position == 0) {
                    showAddLabelPopup();
                } else {
                    // The adapter puts the add item at position 0, so the label index is one less.
                    // For example, tapping position 3 selects labelList.get(2) and sends its id as
                    // a string.
                    selectedLabelId = "" + labelList.get(position - 1).getId();
                    labelAdapter.setSelectPosition(position);
                }
            }
        });
        //删除标签
        labelAdapter.setItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                // Only the position is remembered here. The delete popup's confirm button reads it
                // later to find which label to delete.
                selectedIndex = position;
                showDeleteLabelPopup();
            }
        });
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the counter after every edit. For example, "hello" shows "5/200" and
                // an empty field shows "0/200". The 200 is only displayed and is not enforced
                // here.
                String text = remarkInput.getText().toString();
                Log.e("testtest", text);
                if (TextUtils.isEmpty(text)) {
                    wordCountView.setText("0/200");
                } else {
                    wordCountView.setText(text.length() + "/200");
                }
            }
        });

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //查看剪切板上是否有内容
        if (hasFocus) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                ClipData data = cmb.getPrimaryClip();
                if (data != null && data.getItemCount() > 0) {
                    ClipData.Item item = data.getItemAt(0);
                    if (item != null) {
                        CharSequence text = item.getText();
                        if (text != null) {
                            String str = text.toString();
                            selectedTextView.setText(str);
                        }
                    }
                }
            }
        }

    }


    private void initAddLabelPopup() {
        // Builds the add-label popup once and reuses it. Its EditText is cleared on cancel and
        // after a submit, so the next opening starts empty.
        addLabelView = LayoutInflater.from(this).inflate(R.layout.popwindow_add_biaoqian, null, false);
        final EditText et_add_biaoqian = addLabelView.findViewById(R.id.et_add_biaoqian);
        RelativeLayout rl_cancel = addLabelView.findViewById(R.id.rl_cancel);
        RelativeLayout rl_submit = addLabelView.findViewById(R.id.rl_save_submit);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_add_biaoqian.setText("");
                addLabelPopup.dismiss();
            }
        });
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_add_biaoqian.getText().toString())) {
                    addLabelPopup.dismiss();
                    // The text is passed before the field is cleared, and createLabel builds its
                    // request from the string it receives, so clearing afterwards does not affect
                    // the request.
                    createLabel(et_add_biaoqian.getText().toString());
                    et_add_biaoqian.setText("");
                } else {
                    showToastSLong("请输入标签");
                }
            }
        });
        addLabelPopup = new PopupWindow(addLabelView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addLabelPopup.setOutsideTouchable(true);
        addLabelPopup.setTouchable(true);
        addLabelPopup.setFocusable(true);
        addLabelPopup.setAnimationStyle(R.style.MenuAnimationFade);
        // Dismissing the popup by any route (cancel, submit or an outside touch) restores full
        // window opacity after showAddLabelPopup dimmed it.
        addLabelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    private void showAddLabelPopup() {
        View rootView = getWindow().getDecorView();
        addLabelPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // Dims the activity window to 70% opacity behind the popup. The popup's dismiss listener
        // undoes this.
        setBackgroundAlpha(0.7f);
    }


    private void initDeleteLabelPopup() {
        deleteLabelView = LayoutInflater.from(this).inflate(R.layout.popwindow_delete, null, false);
        RelativeLayout rl_cancel = deleteLabelView.findViewById(R.id.rl_cancel);
        RelativeLayout rl_submit = deleteLabelView.findViewById(R.id.rl_save_submit);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLabelPopup.dismiss();
            }
        });
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLabelPopup.dismiss();
                // Converts the long-pressed adapter position back to a list index, the same way
                // the tap handler does, and deletes that label's id.
                deleteLabel("" + labelList.get(selectedIndex - 1).getId());
            }
        });
        deleteLabelPopup = new PopupWindow(deleteLabelView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        deleteLabelPopup.setOutsideTouchable(true);
        deleteLabelPopup.setTouchable(true);
        deleteLabelPopup.setFocusable(true);
        deleteLabelPopup.setAnimationStyle(R.style.MenuAnimationFade);
        deleteLabelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    private void showDeleteLabelPopup() {
        View rootView = getWindow().getDecorView();
        deleteLabelPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.7f);
    }

    /**
     * Changes the alpha of the whole activity window, not only a background view.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.general_back:
                finish();
                break;

            case R.id.rl_save_submit:
                // Checks run in this order: the passage must be non-empty, then a label must be
                // chosen, then the remark must be non-empty in annotation mode only. The first
                // failed check shows its toast and stops the save.
                if (TextUtils.isEmpty(selectedTextView.getText().toString())) {
                    showToastSLong("未选择重点语句");
                } else if (TextUtils.isEmpty(selectedLabelId)) {
                    showToastSLong("请选择标签");
                } else if (requestType == 2 && TextUtils.isEmpty(remarkInput.getText().toString())) {
                    showToastSLong("请输入批注");
                } else {
                    saveNote(selectedTextView.getText().toString(), selectedLabelId);
                }
                break;
        }
    }


    /**
     * 创建标签
     */
    private void createLabel(String label) {
        // The user id comes from CacheManager and is cast to String. The label is created for that
        // user, and phoneType is always "1".
        loadingView.showDialog();
        String userid = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject mJson = new JsonObject();
        mJson.addProperty("userId", userid);
        mJson.addProperty("labelName", label);
        mJson.addProperty("phoneType", "1");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/articleInterface/createLabel.html");
        builder.body(mJson.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                BaseBean base = new Gson().fromJson(info.getResult(), BaseBean.class);
                if (base != null) {
                    // The server signals success with code "0". On success the selection is
                    // cleared before the reload, because the reloaded positions may no longer
                    // match the old ones.
                    if (base.getCode().equals("0")) {
                        selectedLabelId = "";
                        selectedIndex = -1;
                        labelAdapter.setSelectPosition(-1);
                        loadLabelList();
                    } else {
                        showToastSLong(base.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String result = info.getResult();
                // On failure the toast shows whatever text the request holds as its result.
                showToastSLong(result);
            }


        });
    }


    /**
     * 保存划线和批注
     */
    private void saveNote(String content, String labelId) {
        loadingView.showDialog();
        // Every pair of consecutive newlines becomes the literal marker "/huanhang", and single
        // newlines are left unchanged. For example, "a\n\nb" becomes "a/huanhangb", and "a\n\n\nb"
        // becomes "a/huanhang\nb".
        String content_change = content.replace("\n\n", "/huanhang");
        String userid = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject mJson = new JsonObject();
        mJson.addProperty("userId", userid);
        mJson.addProperty("content", content_change);
        // The remark is always sent. In highlight mode its input is hidden, so it is normally
        // empty.
        mJson.addProperty("remark", remarkInput.getText().toString());
        mJson.addProperty("type", "" + requestType);
        mJson.addProperty("labelId", labelId);
        mJson.addProperty("articleId", articleId);
        mJson.addProperty("phoneType", "1");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/articleInterface/createNote.html");
        builder.body(mJson.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();

                BaseBean base = new Gson().fromJson(info.getResult(), BaseBean.class);
                if (base != null) {
                    if (base.getCode().equals("0")) {
                        showToastSLong("保存成功 ");
                        Intent intent = new Intent();
                        // The caller receives the passage as displayed, without the "/huanhang"
                        // replacement that was sent to the server.
                        intent.putExtra("content", selectedTextView.getText().toString());
                        setResult(resultCode, intent);
                        finish();
                    } else {
                        showToastSLong(base.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
                }

            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String result = info.getResult();
                showToastSLong(result);
            }

        });
    }


    /**
     * Only the label id is sent; no user id is included. On success it resets the selection and
     * reloads, the same way createLabel does.
     */
    private void deleteLabel(String labelId) {
        loadingView.showDialog();
        JsonObject mJson = new JsonObject();
        mJson.addProperty("labelId", labelId);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/articleInterface/deleteLabel.html");
        builder.body(mJson.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                BaseBean base = new Gson().fromJson(info.getResult(), BaseBean.class);
                if (base != null) {
                    if (base.getCode().equals("0")) {
                        selectedLabelId = "";
                        selectedIndex = -1;
                        labelAdapter.setSelectPosition(-1);
                        loadLabelList();
                    } else {
                        showToastSLong(base.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String result = info.getResult();
                showToastSLong(result);
            }

        });
    }


    /**
     * Fetches the user's labels and replaces labelList in place. Replacing in place keeps the list
     * instance the adapter was built with. Each create or delete also calls this method again.
     */
    private void loadLabelList() {
        Log.e("testtest", "userid====" + CacheManager.getInstance(this).get("User_ID"));
        loadingView.showDialog();
        String userid = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject mJson = new JsonObject();
        mJson.addProperty("userId", userid);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/articleInterface/findLabelList.html");
        builder.body(mJson.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();

                BiaoQianBean biaoQianBean = new Gson().fromJson(info.getResult(), BiaoQianBean.class);
                Log.e("testtest", "findLabelList====" + info.getResult());
                if (biaoQianBean != null) {
                    if (biaoQianBean.getCode().equals("0")) {
                        // When the code is "0" but data is missing, the current list is kept and
                        // nothing is shown to the user.
                        if (biaoQianBean.getData() != null) {
                            labelList.clear();
                            // Only labels from the server are in labelList. The adapter adds the
                            // leading add item, which is why positions are offset by one elsewhere
                            // in this class.
                            labelList.addAll(biaoQianBean.getData().getLabelList());
                            // The highlight is cleared on every reload. selectedLabelId is not
                            // reset here, but the create and delete paths have already cleared it
                            // before reloading.
                            labelAdapter.setSelectPosition(-1);
                            labelAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToastSLong(biaoQianBean.getMsg());
                    }
                } else {
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String result = info.getResult();
                showToastSLong(result);
            }

        });
    }


}
