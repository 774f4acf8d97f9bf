/*
 * Shows the signed-in user's notes in two lists: labels on the left, and the notes under the
 * chosen label on the right. On creation it fetches the labels, picks the first one and fetches
 * its notes. Tapping a label fetches that label's notes, tapping a note opens the article detail
 * screen, and long-pressing a note opens a confirmation popup that deletes it and reloads the
 * current label's notes. Each request shows the shared loading dialog, and its callback dismisses
 * it. selectedLabelId and selectedNoteId carry a choice from a tap to the later request that needs
 * it.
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
import com.talnevio.ott.adapter.BiJiLeftListAdapter;
import com.talnevio.ott.adapter.BiJiRightListAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.listener.OnItemLongClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.base.MyApplication;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.bean.BiaoQianBean;
import com.talnevio.ott.bean.ImportBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class MyBiJIActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backButton;

    private View contentLayout, emptyLayout;
    private View bottomButton;
    private TextView addButton;
    private TextView tipText;
    private LoadingView loadingView;

    private PopupWindow popupWindow;
    private View popupView;

    private RecyclerView leftRecyclerView, rightRecyclerView;
    /**
     * Backing list shared with leftAdapter; it is cleared and refilled in place so the adapter
     * keeps reading the same list object.
     */
    private List<BiaoQianBean.LabelListBean> labelList = new ArrayList<>();
    private BiJiLeftListAdapter leftAdapter;
    /**
     * Backing list shared with rightAdapter, replaced in place on each successful note fetch.
     */
    private List<ImportBean.NoteListBean> noteList = new ArrayList<>();
    private BiJiRightListAdapter rightAdapter;

    /**
     * selectedLabelId is the label whose notes are shown and is reused to reload after a delete;
     * selectedNoteId is set on long press and read when the delete popup is confirmed.
     */
    private String selectedLabelId, selectedNoteId;

    /**
     * Read from the launching intent, -1 when absent; only the value 1 keeps the add button from
     * switching the main activity's tab.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_biji);

        type = getIntent().getIntExtra("type", -1);

        initViews();
        initPopupWindow();

        // Must exist before loadLabels, which shows the dialog at once.
        loadingView = new LoadingView(this);

        loadLabels();
    }

    private void initViews() {
        titleView = findViewById(R.id.text_title);
        backButton = findViewById(R.id.img_back);
        leftRecyclerView = findViewById(R.id.list_left);
        rightRecyclerView = findViewById(R.id.list_right);
        contentLayout = findViewById(R.id.layout_content);
        emptyLayout = findViewById(R.id.layout_empty);
        bottomButton = findViewById(R.id.btn_addNewArticle);
        addButton = findViewById(R.id.text_add);
        tipText = findViewById(R.id.text_tip);

        bottomButton.setVisibility(View.VISIBLE);

        titleView.setText("我的笔记");
        addButton.setText("去添加");
        tipText.setText("长按文章详情内容可添加笔记");

        backButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);

        leftAdapter = new BiJiLeftListAdapter(this, labelList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftRecyclerView.setLayoutManager(layoutManager);
        leftRecyclerView.setAdapter(leftAdapter);
        leftAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The ID is kept as a string so a later delete can reload this label; a label with
                // id 5 is stored as "5".
                selectedLabelId = labelList.get(position).getId() + "";

                // Highlights the tapped row; the note list then reloads for the same label.
                leftAdapter.setSelectPosition(position);

                loadNotes(labelList.get(position).getId() + "");
            }
        });
        rightAdapter = new BiJiRightListAdapter(this, noteList);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        rightRecyclerView.setLayoutManager(layoutManager1);
        rightRecyclerView.setAdapter(rightAdapter);
        rightAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the article this note belongs to, passing the note text and type 1 to the
                // detail screen.
                Intent intent = new Intent(MyBiJIActivity.this, WenZhangDetailActivity.class);
                intent.putExtra("articleId", noteList.get(position).getArticleId() + "");
                intent.putExtra("content", noteList.get(position).getContent());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        rightAdapter.setItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                // Kept in a field because the popup's confirm button, not this listener, sends the
                // delete request.
                selectedNoteId = noteList.get(position).getId() + "";

                showDeleteDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_addNewArticle:
                // The screen closes in both cases. When type is not 1, the main activity is also
                // switched to its newspaper tab, where notes are added.
                finish();

                if (type != 1) {
                    MyApplication.getApplication().getMainActivity().switchToRmrb();
                }
                break;
        }
    }

    /**
     * Fetches the user's labels. With code "0" and at least one label it fills the left list,
     * shows the content layout and loads notes for the first label; with code "0" but no labels it
     * shows the empty layout; any other code shows the server message as a toast.
     */
    private void loadLabels() {
        loadingView.showDialog();
        String userId = (String) CacheManager.getInstance(this).get("User_ID");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/articleInterface/findLabelList.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest build = builder.build();
        HttpClient.getInstance(this).enqueue(build, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                // Gson returns null for an empty body, which falls through to the generic failure
                // toast below.
                BiaoQianBean biaoQianBean = new Gson().fromJson(info.getResult(), BiaoQianBean.class);
                if (biaoQianBean != null) {
                    if (biaoQianBean.getCode().equals("0")) {
                        if (biaoQianBean.getData() != null && biaoQianBean.getData().getLabelList() != null && biaoQianBean.getData().getLabelList().size() > 0) {
                            labelList.clear();
                            labelList.addAll(biaoQianBean.getData().getLabelList());
                            leftAdapter.notifyDataSetChanged();

                            emptyLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);

                            // The first label becomes the default selection, so the right list
                            // starts with its notes.
                            if (labelList != null && labelList.size() > 0) {
                                selectedLabelId = labelList.get(0).getId() + "";
                                loadNotes(selectedLabelId);
                            }
                        } else {
                            contentLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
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
                // On failure the toast shows whatever text the request left as its result.
                loadingView.dismiss();
                String result = info.getResult();
                showToastSLong(result);
            }
        });
    }

    /**
     * Fetches notes for one label and replaces the right list's contents. The list is cleared only
     * on success, so after an error code or a failure the notes already shown stay visible.
     */
    private void loadNotes(String id) {
        loadingView.showDialog();
        String userId = (String) CacheManager.getInstance(this).get("User_ID");

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", userId);
        jsonObject.addProperty("labelId", id);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/articleInterface/findNoteList.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest build = builder.build();
        HttpClient.getInstance(this).enqueue(build, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                ImportBean importBean = new Gson().fromJson(info.getResult(), ImportBean.class);
                if (importBean != null) {
                    // A null data object is handled like an error code and shows the server
                    // message instead of touching the list.
                    if (importBean.getCode().equals("0") && importBean.getData() != null) {
                        noteList.clear();
                        noteList.addAll(importBean.getData().getNoteList());
                        rightAdapter.notifyDataSetChanged();
                    } else {
                        showToastSLong(importBean.getMsg());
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
     * Deletes one note, sending only its ID without the user ID. On success it calls loadNotes
     * with selectedLabelId, which shows the loading dialog again for that second request.
     */
    private void deleteNote(String id) {
        loadingView.showDialog();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("noteId", id);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://api.example/mobileSubscribe/articleInterface/deleteNote.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest build = builder.build();
        HttpClient.getInstance(this).enqueue(build, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                BaseBean deleteBean = new Gson().fromJson(info.getResult(), BaseBean.class);
                if (deleteBean != null) {
                    if (deleteBean.getCode().equals("0")) {
                        // Reloads the label currently shown so the deleted note drops out of the
                        // right list.
                        loadNotes(selectedLabelId);
                    } else {
                        showToastSLong(deleteBean.getMsg());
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
     * Builds the delete confirmation popup once. Both buttons dismiss it, which fires the dismiss
     * listener that restores the window alpha; only the confirm button then calls deleteNote with
     * the stored note ID.
     */
    private void initPopupWindow() {
        popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_moren, null, false);
        RelativeLayout rl_cancel = popupView.findViewById(R.id.rl_cancel);
        RelativeLayout rl_submit = popupView.findViewById(R.id.rl_submit);
        TextView tipText = popupView.findViewById(R.id.tip);
        tipText.setText("确认删除该笔记吗");
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first restores full opacity before the delete request's loading
                // dialog appears.
                popupWindow.dismiss();

                deleteNote(selectedNoteId);
            }
        });

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true); //设置点击外部可以消失的效果
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);  //设置获取焦点的效果
        popupWindow.setAnimationStyle(R.style.anim_bottom_popup);

        // Runs on every dismissal, including a touch outside the popup, so the dimming from
        // showDeleteDialog is undone each time.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);

            }
        });
    }

    /**
     * Shows the popup centred over the whole window and dims the activity to 0.7 opacity; the
     * dismiss listener sets it back to 1.0.
     */
    private void showDeleteDialog() {
        View rootView = getWindow().getDecorView();
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        setWindowAlpha(0.7f);
    }

    /**
     * Sets the alpha of the whole activity window, where 0 is fully transparent and 1 is opaque.
     */
    private void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = bgAlpha;
        getWindow().setAttributes(params);
    }
}
