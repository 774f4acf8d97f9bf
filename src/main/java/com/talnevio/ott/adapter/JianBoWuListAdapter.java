/*
 * Shows repair entries in the same card layout as the task list, mapping repair bean fields onto
 * the task card's views. A type flag chooses the action label. Taps on the navigation and detail
 * views send the adapter position to their listeners, and the card's picture has no click handler
 * here.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.bean.BaoXiuListBean;
import com.talnevio.ott.listener.ItemClickListener;

import java.util.List;

/**
 * 监播任务列表
 */
public class JianBoWuListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BaoXiuListBean.BaoXieListDataBean> data;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    private ItemClickListener navListener;
    /**
     * Only 1 changes the action label in bind; the default 0 and any other value give the second
     * label.
     */
    private int type;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_jianbo_renwu, parent, false);
        return new JianBoWuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        JianBoWuViewHolder itemHolder = (JianBoWuViewHolder) holder;
        // Fields map to the shared layout by id, not by name: codeText is task_name_text, nameText
        // is location_text, titleText is unique_code_text and timeText is task_date_text.
        itemHolder.codeText.setText(data.get(position).getBaoxiu_code());
        itemHolder.titleText.setText(data.get(position).getBaoxiu_name());

        // The repair name fills two views and the repair time fills three (time, type and the
        // picture source), so a change to either getter affects several places.
        itemHolder.nameText.setText(data.get(position).getBaoxiu_name());
        itemHolder.timeText.setText(data.get(position).getBaoxiu_time());
        itemHolder.typeText.setText(data.get(position).getBaoxiu_time());

        Glide.with(context)
                .load(data.get(position).getBaoxiu_time())
                .placeholder(R.mipmap.defalt_img)
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(itemHolder.imageView);


        // The flag is checked on each bind, so every row takes the label for the current value; a
        // flag change shows only after the caller refreshes the rows.
        if (type == 1) {
            itemHolder.actionText.setText("拍监播");
        } else {
            itemHolder.actionText.setText("领取任务");
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    class JianBoWuViewHolder extends RecyclerView.ViewHolder {
        private TextView codeText;
        private TextView nameText;
        private TextView titleText;
        private TextView timeText;
        private TextView typeText;
        private ImageView imageView;
        private View detailView;
        private View navView;
        private TextView actionText;

        public JianBoWuViewHolder(View itemView) {
            super(itemView);
            codeText = itemView.findViewById(R.id.task_name_text);
            nameText = itemView.findViewById(R.id.location_text);
            titleText = itemView.findViewById(R.id.unique_code_text);
            timeText = itemView.findViewById(R.id.task_date_text);
            typeText = itemView.findViewById(R.id.type_text);
            imageView = itemView.findViewById(R.id.task_image);
            detailView = itemView.findViewById(R.id.detail_view);
            navView = itemView.findViewById(R.id.nav_view);
            actionText = itemView.findViewById(R.id.action_text);

            // Both handlers read the position at tap time, so it matches the row even after moves.
            // Their listeners must be set before these views can be tapped.
            navView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navListener.onItemClick(getAdapterPosition());
                }
            });

            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

}
