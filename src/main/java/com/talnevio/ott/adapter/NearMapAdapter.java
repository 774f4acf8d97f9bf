/*
 * Shows a list of name strings in item_near_map rows and marks one row as selected with an accent
 * text color and a visible check view. The selection lives in selectedPosition and starts at the
 * first row. Taps only report the position to the listener, so the caller has to call
 * setSelectedPosition for the mark to move.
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
 * 地址  列表
 */
public class NearMapAdapter extends RecyclerView.Adapter {

    private ItemClickListener onItemClickListener;
    private Context context;
    private LayoutInflater inflater;
    private List<String> nameList;
    /**
     * Index of the marked row; a value outside 0 to size-1 leaves no row marked.
     */
    private int selectedPosition = 0;

    public NearMapAdapter(Context context, List nameList) {
        this.context = context;
        this.nameList = nameList;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ItemClickListener onItemAdapterClick) {
        this.onItemClickListener = onItemAdapterClick;
    }

    public void setSelectedPosition(int selectPosition) {
        this.selectedPosition = selectPosition;
        // Rebinds every row, because the old and new selected rows are not tracked separately.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_near_map, parent, false);
        return new NearMapItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NearMapItemHolder nearMapItemHolder = (NearMapItemHolder) holder;
        nearMapItemHolder.nameText.setText(nameList.get(position));
        // Both branches set color and check visibility, so a recycled holder never keeps the
        // previous row's mark. With three names and selectedPosition 1, row 1 gets color_f79c21
        // and the check, while rows 0 and 2 get color_666666 and no check.
        if (position == selectedPosition) {
            nearMapItemHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_f79c21));
            nearMapItemHolder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            nearMapItemHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_666666));
            nearMapItemHolder.checkedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return nameList != null ? nameList.size() : 0;
    }

    class NearMapItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TextView nameText;
        private View checkedIcon;

        public NearMapItemHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_near_map_layout);
            nameText = itemView.findViewById(R.id.tv_name);
            checkedIcon = itemView.findViewById(R.id.v_checked);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
