/*
 * Draws a vertical list of label names in which one position gets a solid background color and the
 * rest are transparent. The adapter does not move the highlight when a row is tapped: it only
 * reports the position, and the caller changes it through setSelectPosition, which rebinds every
 * row.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.BiaoQianBean;

import java.util.List;

public class BiJiLeftListAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * Starts at 0, so the first label is highlighted before any call to setSelectPosition; a value
     * outside the list highlights nothing.
     */
    private int selectedPosition = 0;

    public void setSelectPosition(int selectPosition) {
        this.selectedPosition = selectPosition;
        // A full refresh is used because both the previously and the newly highlighted rows must
        // be rebound.
        notifyDataSetChanged();
    }

    private LayoutInflater inflater;
    private List<BiaoQianBean.LabelListBean> labels;

    public BiJiLeftListAdapter(Context context, List data) {
        this.context = context;
        this.labels = data;
        inflater = LayoutInflater.from(context);
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_biji_left_tag, parent, false);
        return new LeftTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LeftTagViewHolder itemHolder = (LeftTagViewHolder) holder;
        itemHolder.labelView.setText(labels.get(position).getLabelName());
        // Every row sets its background on each bind, so a recycled holder never carries a stale
        // highlight.
        if (selectedPosition == position) {
            itemHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_1A5DFF));
        } else {
            itemHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.colorTransparent));
        }
    }

    @Override
    public int getItemCount() {
        return labels != null ? labels.size() : 0;
    }

    class LeftTagViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView labelView;

        public LeftTagViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.biji_left_layout);
            labelView = itemView.findViewById(R.id.biji_left_label);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position only; the listener has to call setSelectPosition to
                    // move the highlight.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }

    }
}
