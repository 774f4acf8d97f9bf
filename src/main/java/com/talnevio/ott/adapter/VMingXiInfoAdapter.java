/*
 * Shows score history entries as rows with a description, a time and a signed score, and reports
 * row taps by position. Rows whose operateType is exactly "1" get a leading plus sign. Every other
 * type, including null or empty, shows the score as it comes. A null list yields 0 rows, and the
 * click listener must be set before any tap.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.ShouZhiInfoBean;

import java.util.ArrayList;
import java.util.List;

public class VMingXiInfoAdapter extends RecyclerView.Adapter {

    private List<ShouZhiInfoBean.ShouZhiListBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    public VMingXiInfoAdapter(Context context, List<ShouZhiInfoBean.ShouZhiListBean> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener onItemAdapterClick) {
        this.itemClickListener = onItemAdapterClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_shouzhi_info_layout, parent, false);
        return new MingXiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MingXiViewHolder itemHolder = (MingXiViewHolder) holder;
        itemHolder.descText.setText(items.get(position).getOperateDesc());
        itemHolder.timeText.setText(items.get(position).getCreateTime());

        // isEmpty is checked first so a null type never reaches equals. Type "1" with score 20
        // shows "+20", and type "2" with score 20 shows "20".
        if (!TextUtils.isEmpty(items.get(position).getOperateType()) && items.get(position).getOperateType().equals("1")) {
            itemHolder.scoreText.setText("+" + items.get(position).getScore());
        } else {
            // Concatenating with an empty string turns the score into text; no sign is added, so
            // any minus sign comes from the score itself.
            itemHolder.scoreText.setText("" + items.get(position).getScore());
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class MingXiViewHolder extends RecyclerView.ViewHolder {

        private TextView timeText;
        private TextView scoreText;
        private TextView descText;
        private View itemLayout;

        public MingXiViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.mingxi_item_layout);
            timeText = itemView.findViewById(R.id.info_time_text);
            scoreText = itemView.findViewById(R.id.info_score_text);
            descText = itemView.findViewById(R.id.info_desc_text);
            // The whole row is the tap target, and the position is read when tapped.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
