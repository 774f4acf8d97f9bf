/*
 * Lets a user start a contract: it loads a horizontal list of template contracts from the server,
 * uploads a locally picked file, collects one signer's details in a bottom popup, and posts
 * everything to create the contract. Two pieces of state gate submission: uploadedFilePath, set
 * only from a successful upload response and cleared by the remove button, and hasSigner, set when
 * the popup fields pass validation and cleared by the delete button. File selection and template
 * preview both need the write permissions first, and a denied request only shows a toast. After a
 * successful create, the success screen opens and this activity finishes.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.DownloadListener;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.HeTongFanBenListAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.bean.HeTongFanBenBean;
import com.talnevio.ott.bean.UpLoadHeTongBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.tool.PermissionsConfiguration;
import com.talnevio.ott.tool.Tool;
import com.talnevio.ott.view.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateHeTongActivity extends BaseActivity implements View.OnClickListener {

    private View uploadedFileLayout;
    private View selectFileLayout;
    private View addSignerLayout;
    private View signerInfoLayout;
    private View submitButton;
    private ImageView backButton;
    private ImageView removeFileButton;
    private ImageView deleteSignerButton;
    private TextView titleView;
    private TextView fileNameView;
    private TextView companyNameView;
    private TextView signerInfoView;
    private LoadingView loadingView;
    private HeTongFanBenListAdapter adapter;
    private PopupWindow popupWindow;
    private View popupView;

    private Intent intent;

    /**
     * Server-side path taken from the upload response, not the local file path; empty or null
     * means no file is attached and submit is refused.
     */
    private String uploadedFilePath;
    /**
     * Display name from the picker result, stored before the upload starts and shown in the file
     * row only once the upload succeeds.
     */
    private String contractName;
    /**
     * Handed to the adapter at creation; loadContractList appends into this same list and calls
     * notifyDataSetChanged rather than passing a new list.
     */
    private List<HeTongFanBenBean.HeTongFanBenListBean> contractList = new ArrayList<>();
    /**
     * True only after confirmSigner accepts all popup fields; the submit click stops with a toast
     * while it is false.
     */
    private boolean hasSigner = false;

    //弹窗控件
    private EditText companyNameEdit;
    /**
     * These popup fields also act as the signer's data store: submitContract reads them directly,
     * so their text must survive the popup being dismissed.
     */
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText phoneEdit;
    private EditText emailEdit;

    private LoadingView uploadProgressView;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_hetong);

        initViews();
        initPopupWindow();

        // Both dialogs are built before loadContractList, which shows loadingView straight away.
        loadingView = new LoadingView(this);
        uploadProgressView = new LoadingView(this);

        //加载合同范本列表
        loadContractList();
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_detail_close_view);
        titleView = findViewById(R.id.tv_detail_title_view);
        selectFileLayout = findViewById(R.id.layout_selectpic);
        addSignerLayout = findViewById(R.id.layout_add_signer);
        submitButton = findViewById(R.id.layout_right_buttom);
        uploadedFileLayout = findViewById(R.id.layout_pic_info);
        removeFileButton = findViewById(R.id.iv_picinfo_delete_view);
        recyclerView = findViewById(R.id.list_recyclerView);
        companyNameView = findViewById(R.id.tv_signer_companyName);
        signerInfoView = findViewById(R.id.tv_signer_info);
        signerInfoLayout = findViewById(R.id.layout_signer_info);
        deleteSignerButton = findViewById(R.id.iv_signer_delete);
        fileNameView = findViewById(R.id.tv_picinfo_name_view);

        titleView.setText("发起合同");

        backButton.setOnClickListener(this);
        selectFileLayout.setOnClickListener(this);
        addSignerLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        removeFileButton.setOnClickListener(this);
        deleteSignerButton.setOnClickListener(this);
        signerInfoLayout.setOnClickListener(this);

        adapter = new HeTongFanBenListAdapter(this, contractList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Templates scroll sideways in a single row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Previewing a template needs the same write permissions as picking a file. When
                // they are missing, request code 11 is used and nothing retries the tap after a
                // grant, so the user has to tap again.
                String[] permissions = PermissionsConfiguration.WritePermission;
                if (allPermissionsGranted(permissions)) {
                    intent = new Intent(CreateHeTongActivity.this, PdfHeTongActivity.class);
                    intent.putExtra("name", contractList.get(pos).getName());
                    // The template's filePath from the list response is appended to the server
                    // base path to form the PDF address the viewer receives.
                    intent.putExtra("pdfUrl", "https://app.example/mobileSubscribe/" + contractList.get(pos).getFilePath());
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(CreateHeTongActivity.this, permissions, 11);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_detail_close_view:
                this.finish();
                break;
            case R.id.layout_selectpic:
                //选择本地文件
                String[] permissions = PermissionsConfiguration.WritePermission;
                if (allPermissionsGranted(permissions)) {
                    intent = new Intent(this, SelectPdfActivity.class);
                    // Request code 700 routes the picker's result to the matching case in
                    // onActivityResult.
                    startActivityForResult(intent, 700);
                } else {
                    ActivityCompat.requestPermissions(this, permissions, 11);
                }
                break;
            case R.id.layout_add_signer:
            // Both the empty add row and an existing signer card open the same popup; because the
            // fields keep their text, tapping the card edits the current signer.
            case R.id.layout_signer_info:
                showPopupWindow();
                break;
            case R.id.iv_signer_delete:
                //删除签署方
                hasSigner = false;
                companyNameEdit.setText("");
                nameEdit.setText("");
                idCardEdit.setText("");
                phoneEdit.setText("");
                emailEdit.setText("");
                signerInfoLayout.setVisibility(View.GONE);
                addSignerLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_right_buttom:
                //提交合同
                if (TextUtils.isEmpty(uploadedFilePath)) {
                    showToastSLong("请上传合同");
                    break;
                } else if (!hasSigner) {
                    showToastSLong("请添加签署方");
                    break;
                }
                submitContract();

                break;
            case R.id.iv_picinfo_delete_view:
                // Only local state changes and no request is sent; the empty path makes the next
                // submit fail the file check.
                uploadedFilePath = "";
                selectFileLayout.setVisibility(View.VISIBLE);
                uploadedFileLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void loadContractList() {
        loadingView.showDialog();
        // The list request sends an empty JSON object as its body.
        JsonObject json = new JsonObject();
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.example/mobileSubscribe/aboutUsInterface/findContractPaperList.html");
        builder.headers(getHeadMap());
        builder.body(json.toString());
        HttpRequest info = builder.build();
        HttpClient.getInstance(this).enqueue(info, new ResponseCallback() {
            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String msg = info.getResult();
                showToastSLong(msg);
            }

            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                Gson gson = new Gson();
                HeTongFanBenBean heTongFanBenBean = gson.fromJson(info.getResult(), HeTongFanBenBean.class);
                if (heTongFanBenBean != null) {
                    // Code "0" means success; a missing or empty list is skipped silently, leaving
                    // the template row empty.
                    if (heTongFanBenBean.getCode().equals("0")) {
                        if (heTongFanBenBean.getData() != null && heTongFanBenBean.getData().getContractPaperList() != null && heTongFanBenBean.getData().getContractPaperList().size() > 0) {
                            // Appends rather than replaces; this request runs once, from onCreate.
                            contractList.addAll(heTongFanBenBean.getData().getContractPaperList());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // For a non-zero code, the server's own message is shown.
                        showToastSLong(heTongFanBenBean.getMsg());
                    }
                } else {
                    showToastSLong("获取合同范本失败");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 700:
                // A null result intent is ignored with no message; a result with an empty path
                // gets the not-found toast.
                if (data != null) {
                    String filePath = data.getStringExtra("path");
                    if (!TextUtils.isEmpty(filePath)) {
                        // The name is kept only when a path came back, and is read later by the
                        // upload's onComplete.
                        contractName = data.getStringExtra("name");
                        File file = new File(filePath);
                        uploadContractFile(file.getPath());
                    } else {
                        showToastSLong("未找到该文件");
                    }
                }
                break;
        }
    }

    //上传合同
    private void uploadContractFile(String filePath) {
        loadingView.show();
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.headers(getHeadMap());
        builder.url("https://app.example/mobileSubscribe/aboutUsInterface/uploadContractFile.html");
        // The file goes as a multipart part named "file".
        builder.addFile("file", filePath);
        HttpRequest info = builder.build();
        HttpClient.getInstance(this).upload(info, new DownloadListener() {
            @Override
            public void onProgress(int percent, long current, long total, boolean done) {
                Log.e("testtest", "上传合同==" + percent);
                // Progress is only logged; the progress dialog is dismissed at 100 percent and
                // again in onComplete.
                if (percent == 100) {
                    uploadProgressView.dismiss();
                }
            }

            @Override
            public void onComplete(String uri, HttpRequest info) {
                uploadProgressView.dismiss();
                loadingView.dismiss();
                Gson gson = new Gson();
                UpLoadHeTongBean bean = gson.fromJson(info.getResult(), UpLoadHeTongBean.class);
                if (bean != null) {
                    if (bean.getCode().equals("0")) {
                        // The returned server path, not the local one, is what submitContract
                        // later sends as filePath.
                        uploadedFilePath = bean.getData().getFilePath();
                        selectFileLayout.setVisibility(View.GONE);
                        uploadedFileLayout.setVisibility(View.VISIBLE);
                        fileNameView.setText(contractName);
                    } else {
                        showToastSLong(bean.getMsg());
                    }
                } else {
                    showToastSLong("上传失败，请重试");
                }
            }


        });
    }

    private void initPopupWindow() {
        // Inflated once with no parent and reused for every show, which is why the signer's text
        // persists between openings.
        popupView = LayoutInflater.from(this).inflate(R.layout.layout_full_screen_pop_dialog, null, false);

        ImageView iv_pop_close = popupView.findViewById(R.id.iv_pop_close_view);
        View rl_add_info = popupView.findViewById(R.id.rl_pop_buttom_view);
        companyNameEdit = popupView.findViewById(R.id.et_pop_company_view);
        nameEdit = popupView.findViewById(R.id.et_pop_person_view);
        idCardEdit = popupView.findViewById(R.id.et_pop_idcard_view);
        phoneEdit = popupView.findViewById(R.id.et_pop_phone_view);
        emailEdit = popupView.findViewById(R.id.et_pop_email_view);

        // Full width and content height; showPopupWindow places it at the bottom of the screen.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the EditTexts take keyboard input and, together with outside
        // touches, lets a tap outside dismiss the popup, which runs the dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottomRightFade);


        rl_add_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSigner();
            }
        });

        // Every way the popup closes (outside tap, close icon, successful confirm) ends here,
        // hiding the keyboard and restoring full window opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideKeyboard();
                setBackgroundAlpha(1f);
            }
        });

        iv_pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopupWindow();
            }
        });
    }

    private void confirmSigner() {
        // Fields are checked in order and the first failure shows its toast while the popup stays
        // open. Phone must be exactly 11 characters, so a 10-digit entry fails; the other fields
        // only need to be non-empty.
        if (TextUtils.isEmpty(companyNameEdit.getText().toString())) {
            showToastSLong("请填写企业名称");
        } else if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            showToastSLong("请填写真实姓名");
        } else if (TextUtils.isEmpty(idCardEdit.getText().toString())) {
            showToastSLong("请填写身份证号");
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 11) {
            showToastSLong("请填写正确手机号");
        } else if (TextUtils.isEmpty(emailEdit.getText().toString())) {
            showToastSLong("请填写电子邮箱");
        } else {
            companyNameView.setText(companyNameEdit.getText().toString());
            // The card shows the name and phone separated by two spaces; the ID number and email
            // are not displayed.
            signerInfoView.setText(nameEdit.getText().toString() + "  " + phoneEdit.getText().toString());
            addSignerLayout.setVisibility(View.GONE);
            signerInfoLayout.setVisibility(View.VISIBLE);
            popupWindow.dismiss();
            // Set after dismissing, so the flag changes only on a fully validated signer.
            hasSigner = true;
        }
    }

    private void showPopupWindow() {

        View rootView = getWindow().getDecorView();
        // Anchored to the decor view with bottom gravity and zero offsets, so it rises from the
        // screen's bottom edge.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);


        // Dims the whole activity window to 70 percent while the popup is up; the dismiss listener
        // sets it back to 1.
        setBackgroundAlpha(0.7f);
    }


    private void closePopupWindow() {
        popupWindow.dismiss();
        setBackgroundAlpha(1f);
    }

    //设置屏幕背景透明度
    private void setBackgroundAlpha(float alpha) {
        // Alpha is a window attribute, so the change applies to the entire activity window, not a
        // single view.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }


    private void hideKeyboard() {
        Tool.hideKeyBoard(this);
    }


    private void submitContract() {
        loadingView.show();
        // The user id is read from the cache under "User_ID" and cast directly to String.
        String userId = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject json = new JsonObject();
        json.addProperty("userId", userId);
        // Signer values come straight from the popup fields, which the earlier checks guarantee
        // passed confirmSigner validation.
        json.addProperty("name", nameEdit.getText().toString());
        json.addProperty("phone", phoneEdit.getText().toString());
        json.addProperty("companyName", companyNameEdit.getText().toString());
        json.addProperty("idCardNo", idCardEdit.getText().toString());
        json.addProperty("email", emailEdit.getText().toString());
        // Status is always sent as "0".
        json.addProperty("status", "0");
        json.addProperty("filePath", uploadedFilePath);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://app.example/mobileSubscribe/aboutUsInterface/createContract.html");
        builder.body(json.toString());
        builder.headers(getHeadMap());
        HttpRequest info = builder.build();
        HttpClient.getInstance(this).enqueue(info, new ResponseCallback() {
            @Override
            public void onFailure(HttpRequest info) {
                loadingView.dismiss();
                String msg = info.getResult();
                showToastSLong(msg);
            }

            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                Gson gson = new Gson();
                BaseBean bean = gson.fromJson(info.getResult(), BaseBean.class);
                // Only a parsed response with code "0" counts as success; anything else gets the
                // same generic failure toast, with no server message shown.
                if (bean != null && bean.getCode().equals("0")) {
                    intent = new Intent(CreateHeTongActivity.this, CreateHTSuccessActivity.class);
                    startActivity(intent);
                    // Finishing here means going back from the success screen does not return to
                    // this form.
                    finish();
                } else {
                    showToastSLong("提交失败");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 11 is shared by template preview and file selection. Only a denial is
        // reported; a grant does nothing further.
        if (requestCode == 11) {
            if (!allPermissionsGranted(PermissionsConfiguration.WritePermission)) {
                showToastSLong("权限被拒绝，无法使用该功能");
            }
        }
    }
}
