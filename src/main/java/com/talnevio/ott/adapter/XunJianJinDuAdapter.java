/*
 * Lists inspection orders from XunJianListDataBean items, each row showing the order code, time,
 * address and a status icon chosen from getXj_progress(). The bind step first restores the time
 * row to visible and then picks the icon, hiding the time only for progress "4". Taps on a row's
 * root view pass the adapter position to the listener from setOnItemClickListener.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.XUnJianListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检进度列表适配器
 */
public class XunJianJinDuAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * The constructor argument replaces this empty default, so a null argument leaves data null
     * and getItemCount returns 0.
     */
    private List<XUnJianListBean.XunJianListDataBean> data =  new ArrayList<>();
    private ItemClickListener clickListener;

    public XunJianJinDuAdapter(Context context, List<XUnJianListBean.XunJianListDataBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ItemClickListener onItemAdapterClick) {
        clickListener = onItemAdapterClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_xunjian_jindu, parent, false);

        RecyclerView.ViewHolder holder = new XunJianJinDuViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        XunJianJinDuViewHolder viewHolder = (XunJianJinDuViewHolder) holder;

        // The getter values are appended to fixed prefixes, so a null result shows up as the text
        // null after the prefix.
        viewHolder.codeView.setText("巡检单"+data.get(position).getXj_code());
        viewHolder.timeView.setText("巡检时间：" + data.get(position).getXj_time());
        viewHolder.locationView.setText("巡检地点：" + data.get(position).getAddress());

        // Reset to visible on every bind, because a recycled holder that last showed progress "4"
        // would otherwise keep its time hidden.
        viewHolder.timeView.setVisibility(View.VISIBLE);

        // getXj_progress() must not be null, since equals is called on it. Values other than "1"
        // to "4" set no icon, so the holder keeps whatever icon it showed before.
        if (data.get(position).getXj_progress().equals("1")) {
            viewHolder.statusIcon.setImageResource(R.mipmap.ic_status_pending);
        } else if (data.get(position).getXj_progress().equals("2")) {
            viewHolder.statusIcon.setImageResource(R.mipmap.ic_status_doing);
        } else if (data.get(position).getXj_progress().equals("3")) {
            viewHolder.statusIcon.setImageResource(R.mipmap.ic_status_checking);
        } else if (data.get(position).getXj_progress().equals("4")) {
            viewHolder.timeView.setVisibility(View.GONE);
            viewHolder.statusIcon.setImageResource(R.mipmap.ic_status_done);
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

    class XunJianJinDuViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView codeView, locationView, timeView;
        private ImageView statusIcon;

        public XunJianJinDuViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.view_root);
            codeView = itemView.findViewById(R.id.tv_code);
            statusIcon = itemView.findViewById(R.id.iv_status);
            locationView = itemView.findViewById(R.id.tv_location);
            timeView = itemView.findViewById(R.id.tv_time);

            // The click target is view_root rather than the item view itself, and a listener must
            // be set before a tap.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
        }

    }
}
