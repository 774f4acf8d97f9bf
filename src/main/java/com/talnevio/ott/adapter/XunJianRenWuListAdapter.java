/*
 * Lists inspection tasks from XunJianNewRenWuDataBean items, showing a code, location, address,
 * date range and an action label that depends on taskType. Each row has two tap targets: the
 * navigation area reports to the listener from setOnNavigationClickListener, and the receive area
 * reports to the one from setOnItemClickListener, both with the adapter position. Both listeners
 * must be set before the user taps, since the handlers call them directly.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.XunJianNewRenWuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检任务列表适配器
 */
public class XunJianRenWuListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * The constructor overwrites this default, so passing null leaves the list null and
     * getItemCount returns 0.
     */
    private List<XunJianNewRenWuBean.XunJianNewRenWuDataBean> data = new ArrayList<>();
    private ItemClickListener clickListener, navigationClickListener;
    private int taskType = 0;  //任务类型，为1时按钮显示“做任务”，否则显示“领取任务”

    public XunJianRenWuListAdapter(Context context, List<XunJianNewRenWuBean.XunJianNewRenWuDataBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the type without notifying, so rows already on screen keep their old label until they
     * are rebound. Call it before setting the adapter, or follow it with a notify call.
     */
    public void setTaskType(int type) {
        taskType = type;
    }

    public void setOnItemClickListener(ItemClickListener onItemAdapterClick) {
        clickListener = onItemAdapterClick;
    }

    public void setOnNavigationClickListener(ItemClickListener daohangOnItemAdapterClick) {
        navigationClickListener = daohangOnItemAdapterClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_xunjian_renwu, parent, false);

        RecyclerView.ViewHolder holder = new XunJianRenWuViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        XunJianRenWuViewHolder viewHolder = (XunJianRenWuViewHolder) holder;

        viewHolder.codeView.setText(data.get(position).getUnique_code());
        viewHolder.locationView.setText(data.get(position).getLocation());
        viewHolder.addressView.setText(data.get(position).getAddress());

        // Start and end dates are joined with 至 between them; for example, start S and end E give
        // the text S至E.
        viewHolder.dateRangeView.setText(data.get(position).getStart_date() + "至" + data.get(position).getEnd_date());

        // Only the value 1 picks the first label. The default 0 and every other value pick the
        // second.
        if (taskType == 1) {
            viewHolder.actionView.setText("做任务");
        } else {
            viewHolder.actionView.setText("领取任务");
        }
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    class XunJianRenWuViewHolder extends RecyclerView.ViewHolder {

        private TextView codeView, locationView, addressView, dateRangeView, actionView;
        private View receiveView, navigationView;

        public XunJianRenWuViewHolder(View itemView) {
            super(itemView);

            codeView = itemView.findViewById(R.id.tv_unique_code);
            addressView = itemView.findViewById(R.id.tv_address);
            locationView = itemView.findViewById(R.id.tv_task_location);
            dateRangeView = itemView.findViewById(R.id.tv_date_range);
            navigationView = itemView.findViewById(R.id.layout_navigation);
            receiveView = itemView.findViewById(R.id.layout_receive);
            actionView = itemView.findViewById(R.id.tv_action);

            navigationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationClickListener.onItemClick(getAdapterPosition());
                }
            });

            // The same clickListener call runs whichever label the row shows, and the adapter
            // passes only the position, not taskType.
            receiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });


        }

    }
}
