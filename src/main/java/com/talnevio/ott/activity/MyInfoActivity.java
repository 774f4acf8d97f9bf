/*
 * Lets the user edit their profile avatar, nickname and sex, filling the form from the user bean
 * cached under "MY_INFO". A bottom popup list sets the sex. Tapping the avatar opens an image
 * picker; the picked file is compressed and uploaded on a worker thread, and the returned server
 * path goes into headPath. Saving requires headPath, nickname and sexCode, posts them with the
 * cached user id, and on code "0" writes a fresh bean back under "MY_INFO" and closes the screen.
 * headPath and sexCode are the state that the load, popup, upload and save paths all read and
 * write.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.GuzhangAdapter;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.BaseBean;
import com.talnevio.ott.bean.MineBean;
import com.talnevio.ott.bean.RequestParams;
import com.talnevio.ott.bean.UpLoadFileBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.FileUtils;
import com.talnevio.ott.view.LoadingView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private ImageView avatarView;
    private EditText nickNameView;
    private TextView sexView;
    private View saveButton;

    private View sexRow;
    private PopupWindow sexPopup;
    private View popupContentView;
    /**
     * List order fixes the popup positions: index 0 is "男" and index 1 is "女", which the item
     * click listener relies on.
     */
    private List<String> sexOptions = new ArrayList<>();
    private LoadingView loadingView;
    /**
     * Avatar URL, taken from the cached bean or built after an upload; null or empty blocks
     * saving.
     */
    private String headPath;
    /**
     * Sex as "0" or "1", null until the cache or the popup sets it; saving is refused while it is
     * empty.
     */
    private String sexCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        initViews();
        initSexPopup();
        // Created last, but it is only used from click and upload paths, so it exists before any
        // of them can run.
        loadingView=new LoadingView(this);
    }

    private void initViews() {
        titleView = findViewById(R.id.title_textView);
        backButton = findViewById(R.id.header_back_imageView);
        avatarView = findViewById(R.id.avatar_imageView);
        nickNameView = findViewById(R.id.nickname_editText);
        sexView = findViewById(R.id.sex_textView);
        saveButton = findViewById(R.id.submit_textView);
        sexRow = findViewById(R.id.sex_selection_layout);

        titleView.setText("编辑资料");
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        sexRow.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // The cast assumes the cached object is a MineUserBean; when the lookup yields null,
        // bindUserInfo falls back to the default avatar and blank fields.
        MineBean.MineUserBean userBean= (MineBean.MineUserBean) CacheManager.getInstance(this).get("MY_INFO");
        bindUserInfo(userBean);

    }
    /**
     * Fills the form from one bean and sets headPath and sexCode to match, so validation in
     * onClick sees the same values the user sees.
     */
    private void bindUserInfo(MineBean.MineUserBean userBean){
        if(userBean!=null&&!TextUtils.isEmpty(userBean.getHeadPath())){
            headPath=userBean.getHeadPath();
            Glide.with(this).load(userBean.getHeadPath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).transition(DrawableTransitionOptions.withCrossFade(1000)).into(avatarView);
        }else {
            // Clearing headPath means a user with no cached avatar must upload one before saving,
            // even though the default picture is shown.
            headPath=null;
            Glide.with(this).load(R.mipmap.man_headimg).apply(RequestOptions.bitmapTransform(new CircleCrop())).transition(DrawableTransitionOptions.withCrossFade(1000)).into(avatarView);
        }

        if(userBean!=null&&!TextUtils.isEmpty(userBean.getNickName())){
            nickNameView.setText(userBean.getNickName());
        }else {
            nickNameView.setText("");
        }
        // Accepts both stored forms: codes "0"/"1" and the labels "男"/"女". For example, "男" shows
        // "男" and sets sexCode "0". Any other non-empty value leaves both sexView and sexCode
        // unchanged.
        if(userBean!=null&&!TextUtils.isEmpty(userBean.getSex())){
            if(userBean.getSex().equals("1")){
                sexView.setText("女");
                sexCode="1";
            }else if(userBean.getSex().equals("0")){
                sexView.setText("男");
                sexCode="0";
            }else if(userBean.getSex().equals("男")){
                sexView.setText("男");
                sexCode="0";
            }else if(userBean.getSex().equals("女")){
                sexView.setText("女");
                sexCode="1";
            }
        }else {
            // Only the text is cleared; sexCode keeps whatever it held before.
            sexView.setText("");
        }
    }

    private void initSexPopup() {
        sexOptions.add("男");
        sexOptions.add("女");

        // Inflated with no parent because the PopupWindow supplies the size given below.
        popupContentView = LayoutInflater.from(this).inflate(R.layout.popup_guzhang, null, false);
        RecyclerView sexRecyclerView =  popupContentView.findViewById(R.id.rv_guzhang);
        GuzhangAdapter sexAdapter = new GuzhangAdapter(this, sexOptions);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        sexRecyclerView.setLayoutManager(layoutManager);
        sexRecyclerView.setAdapter(sexAdapter);
        // Maps the tapped label to a code: position 1 ("女") gives "1", and any other position
        // gives "0". The text view then shows the label itself.
        sexAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Dismissing first also fires the dismiss listener, which restores full window
                // opacity.
                sexPopup.dismiss();
                if(sexOptions.get(position).equals("女")){
                    sexCode="1";
                }else{
                    sexCode="0";
                }
                sexView.setText(sexOptions.get(position));
            }
        });

        // create the popup window
        sexPopup = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // lets taps outside the popup also dismiss it
        sexPopup.setOutsideTouchable(true);
        sexPopup.setTouchable(true);
        // A focusable popup takes key and outside-touch events, so back or a tap outside closes it
        // instead of reaching the form underneath.
        sexPopup.setFocusable(true);

        sexPopup.setAnimationStyle(R.style.popwindow_anim_style);
        // Every way of closing the popup passes through here, so the dimming set in showSexPopup
        // is always undone.
        sexPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Anchored to the decor view at the bottom, so the list opens along the bottom edge at full
     * width.
     */
    private void showSexPopup() {
        View root = getWindow().getDecorView();
        sexPopup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.7f);
    }

    /**
     * Changes the alpha of the whole activity window, not just the popup; 0.7 dims the form while
     * the list is open and 1 restores it.
     */
    private void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_back_imageView:
                finish();
                break;
            case R.id.avatar_imageView:
                // Opens the picker with request code 401, which onActivityResult matches to start
                // the upload; at most one image can be picked.
                com.donkingliang.imageselector.utils.ImageSelector.ImageSelectorBuilder builder= com.donkingliang.imageselector.utils.ImageSelector.builder();
                builder.useCamera(true);
                builder.setSingle(false);
                builder.setMaxSelectCount(1);
                builder.canPreview(true);
                builder.start(this,401);
                break;
            case R.id.submit_textView:
                // Checks run in this order and stop at the first failure with a toast: avatar,
                // then nickname, then sex.
                if(TextUtils.isEmpty(headPath)){
                    showToastSLong("请上传头像");
                    return;
                }
                if(TextUtils.isEmpty(nickNameView.getText().toString())){
                    showToastSLong("请输入昵称");
                    return;
                }
                if(TextUtils.isEmpty(sexCode)){
                    showToastSLong("请选择性别");
                    return;
                }
                submitUserInfo();
                break;
            case R.id.sex_selection_layout:
                showSexPopup();
                break;
        }
    }

    /**
     * Shows the loading dialog and sends the form as a JSON body with the shared headers from
     * getHeadMap; the dialog is dismissed in both callbacks.
     */
    private void submitUserInfo(){
        loadingView.showDialog();
        String userId = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject objectDat = new JsonObject();
        objectDat.addProperty("nickName", nickNameView.getText().toString());
        // The server receives the displayed label ("男" or "女"), while the cache below stores the
        // code in sexCode; bindUserInfo reads either form.
        objectDat.addProperty("sex",sexView.getText().toString());
        objectDat.addProperty("headPath",headPath);
        objectDat.addProperty("userId", userId);
        HttpRequest.Builder httpBuilder = HttpRequest.newBuilder();
        httpBuilder.url("https://app-api.example/mobileSubscribe/accountInterface/modifyUserInfo.html");
        httpBuilder.body(objectDat.toString());
        httpBuilder.headers(getHeadMap());
        HttpRequest request = httpBuilder.build();
        HttpClient.getInstance(MyInfoActivity.this).enqueue(request, new ResponseCallback() {

            @Override
            public void onSuccess(HttpRequest request) {
                loadingView.dismiss();
                Gson gson= new Gson();
                // Only code "0" counts as success; any other code shows the server's message and
                // keeps the screen open.
                BaseBean baseBean = gson.fromJson(request.getResult(),BaseBean.class);
                if(baseBean != null){
                    if (baseBean.getCode().equals("0")){
                        // The new bean carries only avatar, nickname and sex, and it replaces the
                        // cached "MY_INFO" object as a whole.
                        MineBean.MineUserBean userBean=new MineBean.MineUserBean();
                        userBean.setHeadPath(headPath);
                        userBean.setNickName(nickNameView.getText().toString());
                        userBean.setSex(sexCode);
                        CacheManager.getInstance(MyInfoActivity.this).put("MY_INFO",userBean);
                        finish();
                    }else{
                        showToastSLong(baseBean.getMsg());
                    }
                }else{
                    showToastSLong("提交失败");
                }
            }


            @Override
            public void onFailure(HttpRequest request) {
                loadingView.dismiss();
                // Whatever text the request holds as its result is shown to the user as the error.
                String err = request.getResult();
                showToastSLong(err);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Gated only by the request code and a non-null intent; the picked paths come from the
        // "select_result" extra.
        if (requestCode == 401 && intent != null) {
            ArrayList<String> images = intent.getStringArrayListExtra("select_result");
            if (images != null && images.size() > 0) {
                uploadImages(images);
            }
        }
    }

    /**
     * Shows the loading dialog, then builds and posts a multipart form off the main thread; each
     * outcome dismisses the dialog on the UI thread.
     */
    public void uploadImages(final List<String> localPath) {
        loadingView.showDialog();
        String token = (String) CacheManager.getInstance(this).get("token");
        // OkHttp rejects null header values, so a missing token is sent as an empty string.
        if(TextUtils.isEmpty(token)){
            token="";
        }
        // A final copy is needed so the anonymous Runnable can capture the token.
        String finalToken = token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams requestParams = new RequestParams();

                MediaType mediaType = MediaType.parse("*/*");
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(25, TimeUnit.SECONDS);
                builder.writeTimeout(20, TimeUnit.SECONDS);

                OkHttpClient client = builder.build();

                MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);

                // Each path is decoded into a bitmap, compressed by FileUtils into bytes, and
                // added as a "file" part that keeps the original file name.
                for(int i = 0; i< localPath.size(); i++){
                    File file = new File(localPath.get(i));
                    Bitmap bt = BitmapFactory.decodeFile(localPath.get(i));
                    byte[] bytes = FileUtils.compressImage(bt);
                    builder1.addFormDataPart("file",file.getName(),RequestBody.create(mediaType, bytes));
                }

                // Any URL parameters from a fresh RequestParams are added as plain form fields
                // after the file parts.
                for (Map.Entry<String, String> item : requestParams.urlParams.entrySet()) {
                    builder1.addFormDataPart(item.getKey(), item.getValue());
                }

                final MultipartBody requestBody = builder1.build();
                Request.Builder mBuilder = new Request.Builder();
                mBuilder.url("https://upload-api.example/information/interface//uploadMobileImg.html");
                mBuilder.header("phoneType", "1");
                mBuilder.header("token", finalToken);
                mBuilder.post(requestBody);
                Request request = mBuilder.build();
                // OkHttp runs these callbacks on its own thread, so every view or toast update
                // below goes through runOnUiThread.
                client.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                loadingView.dismiss();
                                Log.e("testtest", e.toString());
                                showToastSLong("上传失败,请重试" + e.toString());

                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Gson gson = new Gson();
                        if(response.code() == 200){
                            UpLoadFileBean parsed;
                            try {
                                // string() reads the body fully and closes it. A body Gson cannot
                                // parse becomes null, which leads to the retry toast.
                                parsed = gson.fromJson(response.body().string(), UpLoadFileBean.class);
                            } catch (JsonParseException e) {
                                parsed = null;
                            }
                            final UpLoadFileBean upLoadFileBean = parsed;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.dismiss();
                                    if(upLoadFileBean != null){
                                        // Only res "success" counts; the returned relative path is
                                        // prefixed with the upload server base to form headPath,
                                        // which saving later sends.
                                        if(upLoadFileBean.getRes().equals("success")){
                                            headPath = "https://upload-api.example/information/" + upLoadFileBean.getHeadPath();
                                            // A screen left during the upload takes no image load.
                                            if (isDestroyed()) {
                                                return;
                                            }
                                            Glide.with(MyInfoActivity.this).load(headPath).apply(RequestOptions.bitmapTransform(new CircleCrop())).transition(DrawableTransitionOptions.withCrossFade(1000)).into(avatarView);
                                        }else{
                                            showToastSLong(upLoadFileBean.getErrMessage());
                                        }
                                    }else{
                                        showToastSLong("上传失败,请重试");
                                    }
                                }
                            });
                        }else{
                            // The body is never read on a non-200 reply, so it is closed here to
                            // release the connection.
                            response.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.dismiss();
                                    showToastSLong("上传失败");
                                }
                            });
                        }

                    }
                });
            }
        }).start();

    }

}
