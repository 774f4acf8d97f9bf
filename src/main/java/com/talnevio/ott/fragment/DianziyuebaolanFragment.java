/*
 * Presents four tappable entries and starts a different activity for each one. The last two
 * entries both open DianWeiJianSheActivity and differ only in the int extra "type", 1 or 2.
 */
package com.talnevio.ott.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talnevio.ott.R;
import com.talnevio.ott.activity.BaoXiuScanActivity;
import com.talnevio.ott.activity.DianWeiJianSheActivity;
import com.talnevio.ott.activity.WeiXiuJinDuActivity;

public class DianziyuebaolanFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private RelativeLayout scanEntry;
    private RelativeLayout progressEntry;
    private RelativeLayout buildEntry;
    private RelativeLayout applyEntry;
    /**
     * One field is reused by every click; each branch replaces it with a fresh Intent before
     * starting it.
     */
    private Intent intent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // The view is inflated and its listeners wired only once; later calls return the same kept
        // view.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.activity_manager_card_success, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        scanEntry = rootView.findViewById(R.id.scan_location);
        progressEntry = rootView.findViewById(R.id.build_progress);
        buildEntry = rootView.findViewById(R.id.want_to_build);
        applyEntry = rootView.findViewById(R.id.application);
        // All four entries share this fragment as their listener, and onClick routes them by view
        // id.
        scanEntry.setOnClickListener(this);
        progressEntry.setOnClickListener(this);
        buildEntry.setOnClickListener(this);
        applyEntry.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click from any id not listed below falls through and starts nothing.
        switch (view.getId()){
            case R.id.scan_location:
                //报修扫描
                intent = new Intent(getActivity(),BaoXiuScanActivity.class);
                startActivity(intent);
                break;
            case R.id.build_progress:
                //维修进度
                intent = new Intent(getActivity(), WeiXiuJinDuActivity.class);
                startActivity(intent);
                break;
            case R.id.want_to_build:
                intent = new Intent(getActivity(), DianWeiJianSheActivity.class);
                // This extra is the only difference between this entry and the application entry
                // below, which sends 2.
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.application:
                intent = new Intent(getActivity(), DianWeiJianSheActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
        }
    }
}
