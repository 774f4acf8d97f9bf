/*
 * Shows the user's V-value score totals, loaded once in onCreate. loadScore posts the cached
 * User_ID as JSON, with headers from getHeadMap, and shows a loading dialog until a callback runs.
 * On success the reply is parsed with Gson into VZhiBean, and its five score fields fill the text
 * views. A non-"0" code shows the server's message and closes the screen. The date label shows the
 * device's current time as formatted by DateUtil.stampToDateYYMM, not a value from the reply.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.VZhiBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.tool.DateUtil;
import com.talnevio.ott.view.LoadingView;

public class VScoreListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private TextView totalScoreText;
    private TextView accumulatedScoreText;
    private TextView monthCheckText;
    private TextView monthMonitorText;
    private TextView monthRepairText;
    private TextView dateText;
    
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_score_list);
        // Must be created before loadScore runs, because loadScore shows this dialog straight
        // away.
        loadingView = new LoadingView(this);
        initViews();
        loadScore();
    }


    private void initViews() {
        titleText = findViewById(R.id.title_text);
        backButton = findViewById(R.id.back_button);
        totalScoreText = findViewById(R.id.total_score_text);
        accumulatedScoreText = findViewById(R.id.accumulated_score_text);
        monthCheckText = findViewById(R.id.month_check_text);
        monthMonitorText = findViewById(R.id.month_monitor_text);
        monthRepairText = findViewById(R.id.month_repair_text);
        dateText = findViewById(R.id.date_text);

        titleText.setText("V值奖励");
        backButton.setOnClickListener(this);
        
        // 设置当前日期
        String currentDate = DateUtil.stampToDateYYMM(System.currentTimeMillis());
        dateText.setText(currentDate);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button) {
            finish();
        }
    }


    /**
     * V值积分
     */
    private void loadScore(){
        loadingView.showDialog();
        // If no User_ID is cached, uid is null and addProperty stores it as a JSON null, which is
        // still sent.
        String uid = (String) CacheManager.getInstance(this).get("User_ID");
        JsonObject data = new JsonObject();
        data.addProperty("userId",uid);
        HttpRequest.Builder b = HttpRequest.newBuilder();
        b.url("https://app.example/mobileSubscribe/accountInterface/findOperationScore.html");
        b.body(data.toString());
        b.headers(getHeadMap());

        HttpRequest r = b.build();
        HttpClient.getInstance(VScoreListActivity.this).enqueue(r, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                // Each callback dismisses the dialog first, so it does not stay up after a reply
                // or a failure.
                loadingView.dismiss();
                VZhiBean vZhiBean = new Gson().fromJson(info.getResult(),VZhiBean.class);
                if (vZhiBean!=null){
                    // A code of "0" means success. Any other code shows the message, then closes
                    // the screen.
                    if (vZhiBean.getCode().equals("0")){
                        // A success reply without data leaves the text views as the layout set
                        // them.
                        if (vZhiBean.getData()!=null){
                            totalScoreText.setText(vZhiBean.getData().getSumScore());
                            accumulatedScoreText.setText("累计获得 " + vZhiBean.getData().getMonthSumScore());
                            monthCheckText.setText("+ " + vZhiBean.getData().getMonthCheckScore());
                            monthMonitorText.setText("+ " + vZhiBean.getData().getMonthMonitorScore());
                            monthRepairText.setText("+ " + vZhiBean.getData().getMonthRepairScore());
                        }
                    }else{
                        showToastSLong(vZhiBean.getMsg());
                        VScoreListActivity.this.finish();
                    }
                }else{
                    // Gson returns null for an empty result, which lands here. Unlike the non-"0"
                    // case, the screen stays open.
                    showToastSLong("请求失败");
                }
            }

            @Override
            public void onFailure(HttpRequest info) {
                // A failure shows the request's result text as a toast and leaves the screen open.
                loadingView.dismiss();
                String error = info.getResult();
                showToastSLong(error);
            }

        });
    }
}
