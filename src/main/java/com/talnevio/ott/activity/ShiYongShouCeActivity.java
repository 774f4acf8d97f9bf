/*
 * Shows a user-manual screen that switches between one menu panel and seven detail panels, and has
 * a button that opens the manual video. initViews binds every view and registers this activity as
 * the only click listener. onClick and onBackPressed then share currentState, where 1 means the
 * menu is showing and 2 means a detail panel is. Every switch calls hideAllPanels first, so only
 * the chosen panel ends up visible. Back from a detail panel returns to the menu, and back from
 * the menu closes the activity.
 */
package com.talnevio.ott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.ott.R;
import com.talnevio.ott.base.BaseActivity;

public class ShiYongShouCeActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backButton;
    
    private View menuItem1;
    private View menuItem2;
    private View menuItem3;
    private View menuItem4;
    private View menuItem5;
    private View menuItem6;
    private View menuItem7;

    private View menuPanel;
    private View detailPanel1;
    private View detailPanel2;
    private View detailPanel3;
    private View detailPanel4;
    private View detailPanel5;
    private View detailPanel6;
    private View detailPanel7;

    private View videoButton;

    /**
     * 1 means the menu is showing and 2 means a detail panel is. It starts at 1, so the first back
     * press closes the activity unless a menu item was tapped first.
     */
    private int currentState = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi_yong_shou_ce);
        // Views can only be bound after setContentView, because findViewById searches the layout
        // that call inflates.
        initViews();
    }

    private void initViews() {
        titleText = findViewById(R.id.title_text);
        backButton = findViewById(R.id.back_button);
        
        menuItem1 = findViewById(R.id.menu_item_1);
        menuItem2 = findViewById(R.id.menu_item_2);
        menuItem3 = findViewById(R.id.menu_item_3);
        menuItem4 = findViewById(R.id.menu_item_4);
        menuItem5 = findViewById(R.id.menu_item_5);
        menuItem6 = findViewById(R.id.menu_item_6);
        menuItem7 = findViewById(R.id.menu_item_7);
        
        menuPanel = findViewById(R.id.menu_panel);
        detailPanel1 = findViewById(R.id.detail_panel_1);
        detailPanel2 = findViewById(R.id.detail_panel_2);
        detailPanel3 = findViewById(R.id.detail_panel_3);
        detailPanel4 = findViewById(R.id.detail_panel_4);
        detailPanel5 = findViewById(R.id.detail_panel_5);
        detailPanel6 = findViewById(R.id.detail_panel_6);
        detailPanel7 = findViewById(R.id.detail_panel_7);
        
        videoButton = findViewById(R.id.video_button);

        titleText.setText("“智慧运维”使用手册");
        backButton.setOnClickListener(this);
        
        menuItem1.setOnClickListener(this);
        menuItem2.setOnClickListener(this);
        menuItem3.setOnClickListener(this);
        menuItem4.setOnClickListener(this);
        menuItem5.setOnClickListener(this);
        menuItem6.setOnClickListener(this);
        menuItem7.setOnClickListener(this);
        videoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button) {
            // The on-screen back button repeats the onBackPressed logic. From a detail panel it
            // restores the menu instead of leaving.
            if(currentState!=1){
                hideAllPanels();
                menuPanel.setVisibility(View.VISIBLE);
                currentState = 1;
            }else{
                finish();
            }

        } else if (id == R.id.menu_item_1) {
            // All seven items follow the same pattern and set state 2, because back behaviour does
            // not depend on which panel was opened.
            hideAllPanels();
            detailPanel1.setVisibility(View.VISIBLE);
            currentState = 2;
        } else if (id == R.id.menu_item_2) {
            hideAllPanels();
            detailPanel2.setVisibility(View.VISIBLE);
            currentState = 2;
        } else if (id == R.id.menu_item_3) {
            hideAllPanels();
            detailPanel3.setVisibility(View.VISIBLE);
            currentState = 2;
        } else if (id == R.id.menu_item_4) {
            hideAllPanels();
            detailPanel4.setVisibility(View.VISIBLE);
            currentState = 2;
        } else if (id == R.id.menu_item_5) {
            hideAllPanels();
            detailPanel5.setVisibility(View.VISIBLE);
            currentState = 2;
        } else if (id == R.id.menu_item_6) {
            hideAllPanels();
            detailPanel6.setVisibility(View.VISIBLE);
            currentState = 2;
        } else if (id == R.id.menu_item_7) {
            hideAllPanels();
            detailPanel7.setVisibility(View.VISIBLE);
            currentState = 2;
        } else if (id == R.id.video_button) {
            // The video plays in a separate activity. This screen's visible panel and currentState
            // are not touched when it opens.
            Intent it1 = new Intent(ShiYongShouCeActivity.this, ShiYongShouCeVideoActivity.class);
            startActivity(it1);
        }
    }

    @Override
    public void onBackPressed() {
        // This is the same branch as the back_button case in onClick, so a change to back
        // behaviour must be made in both places.
        if(currentState!=1){
            hideAllPanels();
            menuPanel.setVisibility(View.VISIBLE);
            currentState = 1;
        }else{
            finish();
        }
    }

    /**
     * Hides the menu as well as every detail panel. Callers must make the panel they want visible
     * straight afterwards, or the screen is left with nothing shown.
     */
    private void hideAllPanels() {
        menuPanel.setVisibility(View.GONE);
        detailPanel1.setVisibility(View.GONE);
        detailPanel2.setVisibility(View.GONE);
        detailPanel3.setVisibility(View.GONE);
        detailPanel4.setVisibility(View.GONE);
        detailPanel5.setVisibility(View.GONE);
        detailPanel6.setVisibility(View.GONE);
        detailPanel7.setVisibility(View.GONE);
    }
}
