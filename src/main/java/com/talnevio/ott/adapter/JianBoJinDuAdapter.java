/*
 * Shows monitoring orders as rows with code, time and address labels and a progress icon chosen
 * from the bean's progress string. A tap on the row's click area sends the adapter position to the
 * listener from setItemClickListener.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnevio.ott.R;
import com.talnevio.ott.bean.JianBoListBean;
import com.talnevio.ott.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 监播进度
 */
public class JianBoJinDuAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this empty list with whatever it receives, including null, which
     * getItemCount treats as zero rows.
     */
    private List<JianBoListBean.JianBoListDataBean> data = new ArrayList();
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    public JianBoJinDuAdapter(Context context, List<JianBoListBean.JianBoListDataBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener onItemAdapterClick) {
        this.itemClickListener = onItemAdapterClick;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_jianbo_jindu, parent, false);
        return new JianBoJinDuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        JianBoJinDuViewHolder itemHolder = (JianBoJinDuViewHolder) holder;
        // Each text gets a fixed label prefix before the bean value. A null value is appended as
        // the text "null" by string concatenation.
        itemHolder.codeText.setText("监播单" + data.get(position).getJb_code());
        itemHolder.timeText.setText("监播时间：" + data.get(position).getJb_time());
        itemHolder.addressText.setText("监播地点：" + data.get(position).getAddress());
        // The time is reset to visible on every bind because the "4" branch hides it and holders
        // are recycled. Without this, a reused row would keep the time hidden.
        itemHolder.timeText.setVisibility(View.VISIBLE);

        // Progress must be non-null, since equals is called on it. Values "1" to "3" pick a
        // numbered icon, and "4" picks the list icon and hides the time, so a "4" row shows code
        // and address only. Any other value sets no icon here, so the view keeps what it last
        // showed.
        if (data.get(position).getJb_progress().equals("1")) {
            itemHolder.progressIcon.setImageResource(R.mipmap.icon_one);
        } else if (data.get(position).getJb_progress().equals("2")) {
            itemHolder.progressIcon.setImageResource(R.mipmap.icon_two);
        } else if (data.get(position).getJb_progress().equals("3")) {
            itemHolder.progressIcon.setImageResource(R.mipmap.icon_three);
        } else if (data.get(position).getJb_progress().equals("4")) {
            itemHolder.timeText.setVisibility(View.GONE);
            itemHolder.progressIcon.setImageResource(R.mipmap.icon_list);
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

    class JianBoJinDuViewHolder extends RecyclerView.ViewHolder {
        private TextView codeText;
        private View clickArea;

        private TextView addressText;
        private TextView timeText;
        private ImageView progressIcon;


        public JianBoJinDuViewHolder(View itemView) {
            super(itemView);
            clickArea = itemView.findViewById(R.id.click_area);
            codeText = itemView.findViewById(R.id.code_text);
            progressIcon = itemView.findViewById(R.id.progress_icon);
            addressText = itemView.findViewById(R.id.address_text);
            timeText = itemView.findViewById(R.id.time_text);
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

}
