/*
 * Shows date strings in item_rmrb_select_time rows. The row at selectedPosition gets a background
 * drawable and color_ffffff text, and the rest are drawn with no background in color_f79c21. The
 * first row is selected at start. A tap only reports its position to the listener, so the caller
 * moves the highlight by calling setSelectedPosition, which rebinds all rows.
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

import java.util.List;

/**
 * 选择日期  列表
 */
public class RmrbSelectTimeAdapter extends RecyclerView.Adapter {

    private ItemClickListener onItemClickListener;
    private LayoutInflater inflater;
    /**
     * Starts at 0; a value with no matching row highlights nothing.
     */
    private int selectedPosition = 0;
    private List<String> dateList;
    private Context context;

    public RmrbSelectTimeAdapter(Context context, List dateList) {
        this.context = context;
        this.dateList = dateList;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ItemClickListener onItemAdapterClick) {
        this.onItemClickListener = onItemAdapterClick;
    }

    public void setSelectedPosition(int selectPosition) {
        this.selectedPosition = selectPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_rmrb_select_time, parent, false);
        return new RmrbSelectTimeItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RmrbSelectTimeItemHolder rmrbSelectTimeItemHolder = (RmrbSelectTimeItemHolder) holder;
        rmrbSelectTimeItemHolder.dateText.setText(dateList.get(position));

        // Both branches reset background and color, so recycled holders lose an earlier highlight.
        // After setSelectedPosition(2), only the third date is highlighted.
        if (selectedPosition == position) {
            rmrbSelectTimeItemHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.select_date_background));
            rmrbSelectTimeItemHolder.dateText.setTextColor(context.getResources().getColor(R.color.color_ffffff));
        } else {
            // Null removes any background, including the selection drawable set on a previous
            // bind.
            rmrbSelectTimeItemHolder.itemLayout.setBackground(null);
            rmrbSelectTimeItemHolder.dateText.setTextColor(context.getResources().getColor(R.color.color_f79c21));
        }
    }

    @Override
    public int getItemCount() {
        return dateList != null ? dateList.size() : 0;
    }

    class RmrbSelectTimeItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TextView dateText;

        public RmrbSelectTimeItemHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_rmrb_time_layout);
            dateText = itemView.findViewById(R.id.tv_select_date);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requires the listener to be set before the first tap.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
