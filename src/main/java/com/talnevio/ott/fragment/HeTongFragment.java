/*
 * Contract entry screen whose two buttons each start an activity: the create button opens
 * CreateHeTongActivity and the mine button opens MyHeTongActivity.
 */
package com.talnevio.ott.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talnevio.ott.R;
import com.talnevio.ott.activity.CreateHeTongActivity;
import com.talnevio.ott.activity.MyHeTongActivity;

/**
 * 合同
 */
public class HeTongFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private View createButton;
    private View myContractButton;

    private Intent intent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflater = getLayoutInflater();

        // rootView is kept when the view is recreated, so the layout is inflated and the button
        // listeners are wired only on the first call; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_heton, container, false);
            initViews();/*初始化*/
        }
        return rootView;
    }


    private void initViews() {
        createButton = rootView.findViewById(R.id.activity_heton_create);
        myContractButton = rootView.findViewById(R.id.activity_heton_mine);

        createButton.setOnClickListener(this);
        myContractButton.setOnClickListener(this);
    }

    /**
     * Each tap builds a fresh Intent and starts the matching activity; clicks from any other view
     * id fall through both cases and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_heton_create:
                intent = new Intent(getActivity(), CreateHeTongActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_heton_mine:
                intent = new Intent(getActivity(), MyHeTongActivity.class);
                startActivity(intent);
                break;
        }
    }
}
