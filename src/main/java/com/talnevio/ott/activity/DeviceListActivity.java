/*
 * Shows a checklist of devices handed in through the launching Intent and returns the chosen ones
 * to the caller. The list arrives as a serializable extra and is shared by reference with
 * DeviceSelectAdapter, so every selection change flips isSelect on the beans themselves and then
 * calls notifyDataSetChanged to redraw. Item taps, the select-all toggle and the clear button all
 * update the same beans, the allSelected flag, the select-all icon and the count label. Tapping
 * the submit view packs the selected MACs and addresses into the result Intent and finishes.
 */
package com.talnevio.ott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevio.ott.R;
import com.talnevio.ott.adapter.DeviceSelectAdapter;
import com.talnevio.ott.base.BaseActivity;
import com.talnevio.ott.bean.FindDeviceBean;
import com.talnevio.ott.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backView;
    private ImageView selectAllView;
    private RecyclerView deviceRecyclerView;
    private DeviceSelectAdapter deviceAdapter;
    private List<FindDeviceBean.FindDeviceDataBean> deviceList;
    private View confirmView;
    private View emptyView;
    private TextView selectedCountView;
    /**
     * Tracks whether the select-all icon shows the selected state; it decides which way the next
     * select-all tap goes and is never recomputed from the beans.
     */
    private boolean allSelected = false;
    /**
     * Comma-joined MACs of the selected devices; stays empty when nothing is selected at submit
     * time.
     */
    private String selectedMacs = "";
    private ArrayList<String> selectedAddresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // Unchecked cast: the caller must put a Serializable List of FindDeviceDataBean under the
        // "deviceList" key.
        deviceList = (List<FindDeviceBean.FindDeviceDataBean>) getIntent().getSerializableExtra("deviceList");
        // finish() only schedules the close, so execution still continues into initViews after the
        // toast.
        if (deviceList == null || deviceList.size() == 0) {
            showToastSLong("未找到设备");
            finish();
        }
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_novel_top_title);
        backView = findViewById(R.id.iv_novel_top_return);
        selectAllView = findViewById(R.id.iv_devices_selectall);
        deviceRecyclerView = findViewById(R.id.rv_devices_list);
        confirmView = findViewById(R.id.rl_devices_confirm);
        emptyView = findViewById(R.id.rl_dwjs_submit);
        selectedCountView = findViewById(R.id.tv_devices_selectstatus);
        titleView.setText("设备选择");
        backView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);

        deviceAdapter = new DeviceSelectAdapter(this, deviceList);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(RecyclerView.VERTICAL);
        deviceRecyclerView.setLayoutManager(manager1);
        deviceRecyclerView.setAdapter(deviceAdapter);
        deviceAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping an item toggles its flag. Deselecting any item also clears allSelected
                // and the icon, since the list can no longer be fully selected; selecting never
                // sets allSelected, so even when every item is picked by hand the next select-all
                // tap selects all again rather than clearing.
                if (deviceList.get(position).isSelect()) {
                    deviceList.get(position).setSelect(false);
                    allSelected = false;
                    selectAllView.setImageResource(R.mipmap.devices_unselect);
                } else {
                    deviceList.get(position).setSelect(true);
                }
                deviceAdapter.notifyDataSetChanged();
                // The label is rebuilt from a full recount rather than adjusted by one.
                selectedCountView.setText("共计" + deviceList.size() + "台设备   已选择" + getSelectedCount() + "台");
            }
        });
        // The null check keeps the label at zero devices when no list was passed in.
        selectedCountView.setText("共计" + (deviceList == null ? 0 : deviceList.size()) + "台设备   已选择" + getSelectedCount() + "台");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This button clears every selection and resets the select-all flag, icon and label to
            // zero selected.
            case R.id.rl_devices_confirm:
                if (deviceList != null && deviceList.size() > 0) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        deviceList.get(i).setSelect(false);
                    }
                    allSelected = false;
                    selectAllView.setImageResource(R.mipmap.devices_unselect);
                    selectedCountView.setText("共计" + deviceList.size() + "台设备   已选择0台");
                    deviceAdapter.notifyDataSetChanged();
                } else {
                    showToastSLong("暂无内容");
                }
                break;
            case R.id.rl_dwjs_submit:
                // Collect the selected devices as a comma-separated MAC list plus their addresses
                if (deviceList != null && deviceList.size() > 0) {
                    // index works as a first-item flag: the first selected MAC starts the string
                    // and each later one is appended after a comma, e.g. selecting A and C out of
                    // A, B, C gives "A,C".
                    int index = 0;
                    for (int i = 0; i < deviceList.size(); i++) {
                        if (deviceList.get(i).isSelect()) {
                            if (index == 0) {
                                index += 1;
                                selectedMacs = deviceList.get(i).getMac();
                            } else {
                                selectedMacs = selectedMacs + "," + deviceList.get(i).getMac();
                            }
                            // Addresses are added in the same list order as the MACs, so entry n
                            // of nameList belongs to the nth MAC in the string.
                            selectedAddresses.add(deviceList.get(i).getAddress());
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("mac", selectedMacs);
                intent.putStringArrayListExtra("nameList", selectedAddresses);
                // The caller reads result code 102 with extras "mac" and "nameList"; with nothing
                // selected it gets an empty string and an empty list.
                setResult(102, intent);
                finish();
                break;
            case R.id.iv_novel_top_return:
                finish();
                break;
            case R.id.iv_devices_selectall:
                if (deviceList != null && deviceList.size() > 0) {
                    // Select-all flips between two states: every item selected with the selected
                    // icon, or none selected with the unselected icon.
                    if (allSelected == false) {
                        for (int i = 0; i < deviceList.size(); i++) {
                            deviceList.get(i).setSelect(true);
                        }
                        selectAllView.setImageResource(R.mipmap.devices_select);
                        allSelected = true;
                    } else {
                        for (int i = 0; i < deviceList.size(); i++) {
                            deviceList.get(i).setSelect(false);
                        }
                        selectAllView.setImageResource(R.mipmap.devices_unselect);
                        allSelected = false;
                    }
                    deviceAdapter.notifyDataSetChanged();
                    selectedCountView.setText("共计" + deviceList.size() + "台设备   已选择" + getSelectedCount() + "台");

                } else {
                    showToastSLong("暂无内容");
                }
                break;
        }
    }

    /**
     * Counts beans with isSelect set by a linear scan; returns 0 for a null or empty list.
     */
    private int getSelectedCount() {
        int selectNum = 0;
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceList.get(i).isSelect()) {
                    selectNum++;
                }
            }
        }
        return selectNum;
    }
}
