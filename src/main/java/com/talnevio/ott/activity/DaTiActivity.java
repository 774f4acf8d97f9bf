/*
 * Runs a quiz screen. It fetches a question list for the cached user id, then shows the questions
 * one at a time as fill-in-blank ("1"), single-choice ("2") or multi-choice (any other type),
 * grades each answer on the device and, after the last one, posts the correct count and shows a
 * summary panel. Control starts in onCreate, whose loadData callback fills questions and calls
 * showQuestion. Confirm taps in onClick grade the current question and then either advance after a
 * two-second timer or wait for a second tap. The fields questionIndex, isCanSubmit, isXuanZeNext
 * and rightCount carry that progress between callbacks.
 */
package com.talnevio.ott.activity;

import net.http.HttpClient;
import net.http.HttpRequest;
import net.http.callback.ResponseCallback;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talnevio.ott.R;
import com.talnevio.ott.adapter.XuanZeListAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.DaTiBean;
import com.talnevio.ott.bean.XuanZeBean;
import com.talnevio.ott.cache.CacheManager;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.tool.Tool;
import com.talnevio.ott.view.LoadingView;
import com.talnevio.ott.view.ReplaceSpan;
import com.talnevio.ott.view.SpansManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its own buttons and for taps on blank spans inside the fill-in
 * question text.
 */
public class DaTiActivity extends BaseActivity implements View.OnClickListener, ReplaceSpan.OnClickListener {

    private EditText answer_edit_text;
    private View confirm_btn;
    private TextView tishi_xinxi;
    private View spare_view;
    private PopupWindow popupWindow;
    private View layout;
    private ImageView back_btn;
    private LoadingView loadingView;
    private TextView toobar_title_text;
    private NestedScrollView content_scroll;
    /**
     * Rebuilt for each fill-in question in showQuestion, and stays null until the first one is
     * shown, so fill-in grading and span taps depend on showQuestion having run for that question.
     */
    private SpansManager spansManager;
    private String subjectText="";
    /**
     * Filled only once, by the loadData success callback, and then read by position through
     * questionIndex.
     */
    private List<DaTiBean.QuestionListBean> questions=new ArrayList<>();
    private TextView zhuanti_top_state_text;
    private TextView bianti_mingcheng;
    private TextView bianti_laiyuan;
    private TextView bianti_feedback_type;
    private TextView bianti_feedback_answer;
    private TextView feedback_analysis_text;
    private TextView bianti_feedback_answer_detail;
    private TextView next_question_btn;

    //单选、多选
    private TextView tvtitle_danxuan;
    private TextView tvsource_danxuan;
    private TextView tvlaiyuan_danxuan;
    private TextView tv_analysis_danxuan;


    private RecyclerView option_list;
    /**
     * The same list instance is handed to the adapter, so showXuanze clears and refills it in
     * place rather than replacing it.
     */
    private List<XuanZeBean> options=new ArrayList<>();
    private XuanZeListAdapter adapter;

    /**
     * True while a confirm tap should grade the question; a wrong answer sets it false, so the
     * next confirm tap moves to the next question instead.
     */
    private boolean isCanSubmit=true;
    /**
     * Expected answers for a choice question, from the answer string split on commas; for example
     * "A,C" gives {"A","C"}.
     */
    private String[] daans;
    /**
     * Number of questions answered correctly; it is both the score sent by loginLogic and the
     * basis for the summary figures.
     */
    private int rightCount=0;

    /**
     * At most one pending auto-advance; it is cancelled before a new one starts and when the
     * activity is destroyed.
     */
    private CountDownTimer nextBtnTimer;

    private View jieshu_layout;
    private View close;
    private View retry;
    private View quan_he_fen;
    private TextView tongji_score;
    private TextView tongji_correct;
    private TextView tongji_wrong;
    private TextView yongshi_text;
    private TextView tongji_v;
    /**
     * Server-supplied value used in showJieshu to cap the displayed V gain at 5 in total for the
     * day.
     */
    private int todayScore=0;
    /**
     * Wall-clock milliseconds, set when questions arrive; showJieshu subtracts it to get elapsed
     * seconds.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daticeshi);
        initView();
        loadingView = new LoadingView(this);
        initPopWindow();
        initOptionList();
        loadData();
    }


    /**
     * Looks up every view in the main layout and registers this activity as the listener for the
     * buttons handled in onClick.
     */
    private void initView(){
        toobar_title_text=findViewById(R.id.toobar_title_text);
        back_btn=findViewById(R.id.back_btn);
        confirm_btn=findViewById(R.id.confirm_btn);
        tishi_xinxi=findViewById(R.id.tishi_xinxi);
        answer_edit_text=findViewById(R.id.answer_edit_text);
        spare_view=findViewById(R.id.spare_view);
        TextView textView=findViewById(R.id.text_view);
        zhuanti_top_state_text=findViewById(R.id.zhuanti_top_state_text);
        tishi_layout=findViewById(R.id.tishi_layout);
        feedback_answer_layout=findViewById(R.id.feedback_answer_layout);
        bianti_feedback_type=findViewById(R.id.bianti_feedback_type);
        bianti_feedback_answer=findViewById(R.id.bianti_feedback_answer);
        feedback_analysis_text=findViewById(R.id.feedback_analysis_text);
        tvtitle_danxuan=findViewById(R.id.tvtitle_danxuan);
        tvlaiyuan_danxuan=findViewById(R.id.tvlaiyuan_danxuan);
        tvsource_danxuan=findViewById(R.id.tvsource_danxuan);
        option_list=findViewById(R.id.option_list);
        tv_analysis_danxuan=findViewById(R.id.tv_analysis_danxuan);
        next_question_btn=findViewById(R.id.next_question_btn);
        content_scroll=findViewById(R.id.content_scroll);
        jieshu_layout=findViewById(R.id.jieshu_layout);
        tongji_score=findViewById(R.id.tongji_score);
        tongji_correct=findViewById(R.id.tongji_correct);
        tongji_wrong=findViewById(R.id.tongji_wrong);
        yongshi_text=findViewById(R.id.yongshi_text);
        tongji_v=findViewById(R.id.tongji_v);
        close=findViewById(R.id.close);
        retry=findViewById(R.id.retry);
        bianti_mingcheng=findViewById(R.id.bianti_mingcheng);
        bianti_laiyuan=findViewById(R.id.bianti_laiyuan);
        quan_he_fen=findViewById(R.id.quan_he_fen);

        //设置标题
        toobar_title_text.setText("看报答题");
        back_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        tishi_layout.setOnClickListener(this);
        tv_analysis_danxuan.setOnClickListener(this);
        close.setOnClickListener(this);
        retry.setOnClickListener(this);
    }

    /**
     * Sets up the vertical option list; taps edit the selection flags in options and redraw the
     * whole list.
     */
    private void initOptionList(){
        adapter=new XuanZeListAdapter(this,options);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        option_list.setLayoutManager(linearLayoutManager);
        option_list.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Once a choice answer has been submitted, taps on options are ignored until
                // showXuanze resets the flag for the next question.
                if(isXuanZeNext){
                    return;
                }
                // Single choice: clears every flag and then sets the tapped one, so exactly one
                // option stays selected.
                if(questions.get(questionIndex).getType().equals("2")){
                    for(int i=0;i<options.size();i++){
                        options.get(i).setSelect(false);
                    }
                    options.get(position).setSelect(true);
                    adapter.notifyDataSetChanged();
                }else{
                    //多选
                    if(options.get(position).isSelect()){
                        options.get(position).setSelect(false);
                    }else{
                        options.get(position).setSelect(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * True from a choice submission until the next choice question is shown; it locks the option
     * list and tells the adapter the answer is in.
     */
    private boolean isXuanZeNext=false;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                // Back and close share this case, so both simply finish the screen.
                case R.id.close:
                this.finish();
                break;
            case R.id.confirm_btn:
                // The first tap grades the answer; when a wrong answer has cleared isCanSubmit,
                // the tap instead advances (see the else branch below).
                if(isCanSubmit){
                    if(questions.get(questionIndex).getType().equals("1")){
                        // Flattens the text from the span manager by removing "[", "]", spaces and
                        // commas, so "[ab, c]" becomes "abc", before comparing it with the
                        // expected answer.
                        String answer = getFillAnswer().replace("[","").replaceAll("]","").replaceAll(" ","").replaceAll(",","");
                        Log.e("testtest",answer);
                        if(TextUtils.isEmpty(answer)){
                            showToastSLong("请输入答案");
                            return;
                        }
                        answer_edit_text.setEnabled(false);
                        tishi_layout.setVisibility(View.INVISIBLE);
                        // The check is an exact, case-sensitive string comparison against the
                        // question's answer.
                        if(answer.equals(questions.get(questionIndex).getAnswer())){
                            //正确
                            answer_edit_text.setTextColor(getResources().getColor(R.color.green_text));
                            spansManager.setAnswerTextColor(true);
                            // Removing the listener stops further confirm taps from grading again
                            // or counting twice while the two-second timer is pending;
                            // showQuestion puts it back.
                            confirm_btn.setOnClickListener(null);
                            rightCount++;
                            scheduleNextIfNeeded();
                        }else{
                            //错误
                            answer_edit_text.setTextColor(getResources().getColor(R.color.red_text));
                            spansManager.setAnswerTextColor(false);
                            feedback_answer_layout.setVisibility(View.VISIBLE);
                            next_question_btn.setText("下一题");
                            // Leaves the correct answer visible and waits for the user to tap
                            // confirm, now labelled for the next question, instead of advancing on
                            // its own.
                            isCanSubmit=false;
                            // On the last question there is nothing to wait for, so the button is
                            // hidden and the timer advances, which lets showQuestion reach
                            // loginLogic.
                            if(questionIndex+1>=questions.size()){
                                confirm_btn.setVisibility(View.GONE);
                                scheduleNextIfNeeded();
                            }
                        }
                    }else{
                        boolean isHaveSelect=false;
                        for(int i=0;i<options.size();i++){
                            if(options.get(i).isSelect()){
                                isHaveSelect=true;
                                break;
                            }
                        }
                        if(isHaveSelect){
                            tv_analysis_danxuan.setVisibility(View.INVISIBLE);
                            isXuanZeNext=true;
                            int rightCorrect=0;
                            int selectCount=0;
                            // Counts the selected options and the selected options that contain an
                            // expected answer; it also marks options by type: 1 for any option
                            // that contains an answer, 2 for a selected option that contains none.
                            for(int i=0;i<options.size();i++){
                                if(options.get(i).isSelect()){
                                    selectCount++;
                                }
                                for(int j=0;j<daans.length;j++){
                                    // The match is a substring test, so an option counts as
                                    // correct when its name contains the answer token anywhere.
                                    if(options.get(i).getName().indexOf(daans[j])!=-1){
                                        //正确
                                        options.get(i).setType(1);
                                    }
                                    if(options.get(i).isSelect()){
                                        if(options.get(i).getName().indexOf(daans[j])!=-1){
                                            //正确
                                            options.get(i).setType(1);
                                            rightCorrect++;
                                            break;
                                        }else{
                                            options.get(i).setType(2);
                                        }
                                    }
                                }
                            }
                            // An answer counts only when every selected option matches and the
                            // number selected equals the number of answers. With answers
                            // {"A","C"}: selecting A and C gives 2 and 2, which is correct; A, B
                            // and C gives selectCount 3, which is wrong; A alone gives 1 and 1,
                            // which is wrong.
                            if(rightCorrect==daans.length && selectCount==daans.length){
                                //正确
                                rightCount++;
                                confirm_btn.setOnClickListener(null);
                                scheduleNextIfNeeded();
                            }else{
                                feedback_answer_layout.setVisibility(View.VISIBLE);
                                next_question_btn.setText("下一题");
                                isCanSubmit=false;
                                if(questionIndex+1>=questions.size()){
                                    confirm_btn.setVisibility(View.GONE);
                                    scheduleNextIfNeeded();
                                }
                            }
                            // Tells the adapter the answer has been submitted, so it can show the
                            // type marks set above.
                            adapter.setAnswerSubmitted(isXuanZeNext);
                        }else{
                            showToastSLong("请选择答案");
                        }
                    }
                }else{
                    // Reached only after a wrong answer; moves on at once without the timer.
                    questionIndex++;
                    showQuestion();
                }
                break;
            case R.id.tishi_layout:
            case R.id.tv_analysis_danxuan:
                showTishiPop();
                break;
            case R.id.retry:
                // Starts a fresh instance of this screen and closes the current one, so questions,
                // counts and the timer all start over.
                Intent intent=new Intent(this,DaTiActivity.class);
                startActivity(intent);
                this.finish();
                break;

        }
    }
 /**
  * Cancels any pending timer and then starts a single two-second countdown whose finish advances
  * questionIndex and shows the next question, so two calls in a row advance only once.
  */
 private void scheduleNextIfNeeded() {
  if (nextBtnTimer != null) { nextBtnTimer.cancel(); nextBtnTimer=null; }
  nextBtnTimer = new CountDownTimer(2000, 2000) {
   @Override public void onTick(long millisUntilFinished) {}
   @Override public void onFinish() { questionIndex++; showQuestion(); }
  }; nextBtnTimer.start();
 }
 @Override protected void onDestroy() {
  // Cancelling here keeps onFinish from calling showQuestion on views that have already been
  // destroyed.
  if (nextBtnTimer != null) { nextBtnTimer.cancel(); nextBtnTimer=null; }
  super.onDestroy();
 }
    @Override
    public void OnClick(TextView textView, int position, ReplaceSpan span) {
        answer_edit_text.setCursorVisible(true);
        spansManager.setData((answer_edit_text.getText().toString()), null, spansManager.mOldSpan);
        spansManager.mOldSpan = position;
        answer_edit_text.setText(TextUtils.isEmpty(span.mText) ? "" : span.mText);
        // Puts the cursor after the loaded text so that typing continues at the end.
        answer_edit_text.setSelection(span.mText.length());
        span.mText = "";
        RectF rf = spansManager.drawSpanRect(span);
        spansManager.setEtXY(rf);
        spansManager.setSpanChecked(position);
    }
    /**
     * First stores the edit box's text into the current span, so the answer being typed is
     * included in getMyAnswer's result.
     */
    private String getFillAnswer() {
        spansManager.setLastCheckedSpanText(answer_edit_text.getText().toString());
        return spansManager.getMyAnswer().toString();
    }
    /**
     * Index into questions of the question on screen; it reaches questions.size() when the quiz is
     * over.
     */
    private int questionIndex=0;

    private View feedback_answer_layout;
    private TextView tishi_layout;
    /**
     * Shows the question at questionIndex, or, once the index is past the end, hides the controls
     * and submits the result. For each question it resets the submit state and the feedback panel,
     * then switches layouts by type.
     */
    private void showQuestion(){
        if(questionIndex>=questions.size()){
            confirm_btn.setVisibility(View.GONE);
            feedback_answer_layout.setVisibility(View.GONE);
            //完成了
            loginLogic();
            return;
        }
        isCanSubmit=true;
        // Puts back the listener that a correct answer removed.
        confirm_btn.setOnClickListener(this);
        feedback_answer_layout.setVisibility(View.GONE);
        next_question_btn.setText("确定");
        if(questions.get(questionIndex).getType().equals("1")) {
            answer_edit_text.setCursorVisible(false);
            bianti_feedback_type.setText("填空题");
            tishi_xinxi.setVisibility(View.VISIBLE);
            answer_edit_text.setVisibility(View.VISIBLE);
            tishi_layout.setVisibility(View.VISIBLE);
            bianti_mingcheng.setVisibility(View.VISIBLE);
            bianti_laiyuan.setVisibility(View.VISIBLE);

            tvtitle_danxuan.setVisibility(View.GONE);
            tvlaiyuan_danxuan.setVisibility(View.GONE);
            tvsource_danxuan.setVisibility(View.GONE);
            tv_analysis_danxuan.setVisibility(View.GONE);
            option_list.setVisibility(View.GONE);

            subjectText = questions.get(questionIndex).getSubject();
            answer_edit_text.setEnabled(true);
            answer_edit_text.setTextColor(getResources().getColor(R.color.black_text));
            answer_edit_text.setText("");
            // A new span manager per fill-in question, bound to the question text view and the
            // edit box, so no blank state carries over from the previous question.
            spansManager =new SpansManager(DaTiActivity.this, tishi_xinxi, answer_edit_text);
            // The blank width grows with the answer, at 60 per character; a four-character answer
            // gives 240.
            spansManager.setTextWidth(questions.get(questionIndex).getAnswer().length()*60);
            spansManager.doFillBlank(subjectText);
            bianti_feedback_answer.setText("正确答案："+questions.get(questionIndex).getAnswer());
            bianti_mingcheng.setText("来源："+questions.get(questionIndex).getMainTitle());
            bianti_laiyuan.setText(questions.get(questionIndex).getSource());
            tishui();
        }else  if(questions.get(questionIndex).getType().equals("2")){
            bianti_feedback_type.setText("单选题");
            showXuanze();
        }else{
            bianti_feedback_type.setText("多选题");
            showXuanze();
        }
        // Shows the one-based question number; for example index 0 displays "1".
        zhuanti_top_state_text.setText(""+(questionIndex+1));
    }

    /**
     * Switches to the choice layout and rebuilds options and daans from the current question.
     */
    private void showXuanze(){
        isXuanZeNext=false;
        tishi_xinxi.setVisibility(View.GONE);
        answer_edit_text.setVisibility(View.GONE);
        tishi_layout.setVisibility(View.GONE);
        bianti_mingcheng.setVisibility(View.GONE);
        bianti_laiyuan.setVisibility(View.GONE);

        tvtitle_danxuan.setVisibility(View.VISIBLE);
        tvlaiyuan_danxuan.setVisibility(View.VISIBLE);
        tvsource_danxuan.setVisibility(View.VISIBLE);
        tv_analysis_danxuan.setVisibility(View.VISIBLE);
        option_list.setVisibility(View.VISIBLE);

        tvtitle_danxuan.setText(questions.get(questionIndex).getSubject());
        tvlaiyuan_danxuan.setText("来源："+questions.get(questionIndex).getMainTitle());
        tvsource_danxuan.setText(questions.get(questionIndex).getSource());
        // Options come as one comma-separated string; each piece becomes an unselected XuanZeBean.
        String[] options_array = questions.get(questionIndex).getOptions().split(",");
        options.clear();
        for(int i=0;i<options_array.length;i++){
            XuanZeBean bean=new XuanZeBean();
            bean.setName(options_array[i]);
            bean.setSelect(false);
            options.add(bean);
        }
       isXuanZeNext=false;
        adapter.setAnswerSubmitted(false);
        //选择、多选正确答案
        bianti_feedback_answer.setText("正确答案："+questions.get(questionIndex).getAnswer());
        // Must be set before tishui2 and before grading, because both loop over daans.
        daans =questions.get(questionIndex).getAnswer().split(",");
        tishui2(options_array);
    }
    /**
     * Fills both analysis views with the answer detail, then colours the first occurrence of the
     * answer when it appears with a space on each side.
     */
    private void tishui() {
        feedback_analysis_text.setText(questions.get(questionIndex).getAnswerDetail());
        bianti_feedback_answer_detail.setText(questions.get(questionIndex).getAnswerDetail());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_text));
        String tishi = questions.get(questionIndex).getAnswerDetail();
        SpannableStringBuilder builder = new SpannableStringBuilder(tishi);
        // For a detail of "so it is X here" and an answer of "X", the search finds " X "; the span
        // then covers from index+1 to index+1+1, which is just the X and not the spaces around it.
        int index = questions.get(questionIndex).getAnswerDetail().indexOf(" "+questions.get(questionIndex).getAnswer()+" ");
        if (index != -1) {
            builder.setSpan(colorSpan, index + 1, index + 1 + questions.get(questionIndex).getAnswer().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bianti_feedback_answer_detail.setText(builder);
            feedback_analysis_text.setText(builder);
        }
    }
    /**
     * Finds the option texts that contain an expected answer, removes each answer's "token."
     * prefix, and colours every such text in the answer detail where it appears with a space on
     * each side.
     */
    private void tishui2(String[] options_array) {

        List<String> options_strings=new ArrayList<>();
        for(int i=0;i<options_array.length;i++){
            for(int j=0;j<daans.length;j++){
                if(options_array[i].indexOf(daans[j])!=-1){
                    //正确
                    String option=options_array[i].replace(daans[j]+".","");
                    options_strings.add(option);
                }
            }
        }
        feedback_analysis_text.setText(questions.get(questionIndex).getAnswerDetail());
        bianti_feedback_answer_detail.setText(questions.get(questionIndex).getAnswerDetail());
        // Builds every highlight on one builder, so several correct options can all be coloured in
        // the same text.
        SpannableStringBuilder builder = new SpannableStringBuilder(questions.get(questionIndex).getAnswerDetail());
        for(int i=0;i<options_strings.size();i++){
            Log.e("testtest",options_strings.get(i));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_text));
            int index = questions.get(questionIndex).getAnswerDetail().indexOf(" "+options_strings.get(i)+" ");
            if (index != -1) {
                builder.setSpan(colorSpan, index + 1, index + 1 + options_strings.get(i).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        feedback_analysis_text.setText(builder);
        bianti_feedback_answer_detail.setText(builder);
    }

    /**
     * Requests the question list for the cached user id with the loading dialog showing. Only code
     * "0" with a non-empty list starts the quiz; every other parsed response shows the server's
     * message.
     */
    private void loadData(){
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        String User_ID = (String) CacheManager.getInstance(DaTiActivity.this).get("User_ID");
        jsonObject.addProperty("userId", User_ID);
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://quiz.example/mobileSubscribe/articleInterface/findQuestionList.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(DaTiActivity.this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                DaTiBean daTiBean= info.parseResponse(DaTiBean.class);
                // When the response cannot be parsed, the dialog is dismissed and nothing else is
                // shown.
                if(daTiBean!=null){
                    if(daTiBean.getCode().equals("0")){
                        if(daTiBean.getData()!=null){
                            if(daTiBean.getData().getQuestionList()!=null){
                                if(daTiBean.getData().getQuestionList().size()>0){
                                    // Appends to the list rather than replacing it; each retry
                                    // uses a new activity, so the list starts empty.
                                    questions.addAll(daTiBean.getData().getQuestionList());
                                    startTime=System.currentTimeMillis();
                                    content_scroll.setVisibility(View.VISIBLE);
                                    confirm_btn.setVisibility(View.VISIBLE);
                                    todayScore=daTiBean.getData().getTodayScore();
                                    showQuestion();
                                }else{
                                    showToastSLong(daTiBean.getMsg());
                                }
                            }else{
                                showToastSLong(daTiBean.getMsg());
                            }
                        }else{
                            showToastSLong(daTiBean.getMsg());
                        }
                    }else{
                        showToastSLong(daTiBean.getMsg());
                    }
                }
            }
            @Override
            public void onFailure(HttpRequest info) {
                String result = info.getErrorMessage();
                loadingView.dismiss();
                showToastSLong(result);
            }
        });
    }
    /**
     * Submits rightCount as the score once every question has been answered; the summary is shown
     * only when the server replies with code "0".
     */
    private void loginLogic() {
        loadingView.showDialog();
        JsonObject jsonObject = new JsonObject();
        String User_ID = (String) CacheManager.getInstance(DaTiActivity.this).get("User_ID");
        jsonObject.addProperty("userId", User_ID);
        jsonObject.addProperty("score",""+rightCount);
        jsonObject.addProperty("phoneType", "1");
        HttpRequest.Builder builder = HttpRequest.newBuilder();
        builder.url("https://quiz.example/mobileSubscribe/articleInterface/completeQuestion.html");
        builder.body(jsonObject.toString());
        builder.headers(getHeadMap());
        HttpRequest request = builder.build();
        HttpClient.getInstance(DaTiActivity.this).enqueue(request, new ResponseCallback() {
            @Override
            public void onSuccess(HttpRequest info) {
                loadingView.dismiss();
                DaTiBean daTiBean= info.parseResponse(DaTiBean.class);
                if(daTiBean!=null){
                    if(daTiBean.getCode().equals("0")){
                       showJieshu();
                    }else{
                        showToastSLong(daTiBean.getMsg());
                    }
                }
            }
            @Override
            public void onFailure(HttpRequest info) {
                String result = info.getErrorMessage();
                loadingView.dismiss();
                showToastSLong(result);
            }
        });
    }

    /**
     * Replaces the question area with the summary. The accuracy uses integer division: 2 correct
     * out of 3 shows 66%.
     */
    private void showJieshu(){
        content_scroll.setVisibility(View.GONE);
        jieshu_layout.setVisibility(View.VISIBLE);
        tongji_score.setText(""+rightCount);
        tongji_correct.setText("正确率："+(rightCount*100/questions.size())+"%");
        tongji_wrong.setText("错题数："+(questions.size()-rightCount));
        tongji_v.setText("V值：+"+rightCount);

        long nowTime=System.currentTimeMillis()/1000;
        // Both times are turned into whole seconds before subtracting, so the elapsed time passed
        // to Tool.getHHMM is in seconds.
        long yongshi=nowTime-startTime/1000;
        yongshi_text.setText("用时："+  Tool.getHHMM(yongshi));
        //今日V值最多加到5
        if(todayScore<5){
            tongji_v.setVisibility(View.VISIBLE);
            if(5-todayScore>=rightCount){
                tongji_v.setText("V值：+"+rightCount);
            }else{
                int v=5-todayScore;
                tongji_v.setText("V值：+"+v);
            }

        }else{
            //满分了
            quan_he_fen.setVisibility(View.VISIBLE);
            tongji_v.setVisibility(View.GONE);
        }

    }
    /**
     * Shows the hint popup at the bottom of the window and dims the screen behind it.
     */
    private void showTishiPop() {
        //点击显示PopupWindow
        View rootView = getWindow().getDecorView();
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.7f);
    }
    /**
     * Builds the hint popup once; the detail text view it finds here is filled by tishui and
     * tishui2 for every question.
     */
    private void initPopWindow() {
        //设置contentView
        layout = LayoutInflater.from(DaTiActivity.this).inflate(R.layout.tishi_xinxi_pop, null);
        ImageView iv_tishi_pop_close = layout.findViewById(R.id.iv_tishi_pop_close);
        bianti_feedback_answer_detail = layout.findViewById(R.id.bianti_feedback_answer_detail);
        // Full width and a fixed height of 700 pixels.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, 700);
        //设置PopupWindow是否能响应点击事件
        popupWindow.setTouchable(true);
        //设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        //设置此参数獲得焦点，否則無法點擊
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置PopupWindow退出
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup by any route, including an outside touch, brings the
                // background back to full opacity.
                setBackgroundAlpha(1f);
            }
        });
        iv_tishi_pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    private void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the activity's whole window, which covers everything drawn in it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

}
