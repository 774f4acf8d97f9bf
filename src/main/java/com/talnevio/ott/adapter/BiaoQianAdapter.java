/*
 * Shows label chips behind a leading "add" chip: adapter position 0 is the add chip and any
 * position p above 0 shows labels.get(p - 1). One position can be highlighted with a separate
 * drawable via setSelectPosition, which takes adapter positions, not label indexes. Taps on either
 * chip go to the ItemClickListener, and long presses on a label chip go to the
 * OnItemLongClickListener, each with the adapter position.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.listener.OnItemLongClickListener;
import com.talnevio.ott.bean.BiaoQianBean;

import java.util.List;

public class BiaoQianAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * -1 matches no position, so nothing is highlighted until setSelectPosition is called; e.g.
     * setSelectPosition(2) highlights the chip showing labels.get(1).
     */
    private int selectedPosition = -1;

    public void setSelectPosition(int selectPosition) {
        this.selectedPosition = selectPosition;
        notifyDataSetChanged();
    }

    private LayoutInflater inflater;
    private List<BiaoQianBean.LabelListBean> labels;

    public BiaoQianAdapter(Context context, List data) {
        this.context = context;
        this.labels = data;
        inflater = LayoutInflater.from(context);
    }

    private ItemClickListener itemClickListener;

    public void setItemLongClickListener(OnItemLongClickListener itemClickListener) {
        this.itemLongClickListener = itemClickListener;
    }

    private OnItemLongClickListener itemLongClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_biji_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TagViewHolder itemHolder = (TagViewHolder) holder;
        // Position 0 is the "add tag" item; labels start at position 1
        if (position == 0) {
            itemHolder.addLayout.setVisibility(View.VISIBLE);
            itemHolder.tagLayout.setVisibility(View.GONE);
        } else {
            itemHolder.addLayout.setVisibility(View.GONE);
            itemHolder.tagLayout.setVisibility(View.VISIBLE);
            // Shifted by one because position 0 is taken by the add chip, e.g. position 1 shows
            // labels.get(0).
            itemHolder.labelView.setText(labels.get(position-1).getLabelName());
        }
        // The background is applied to tagLayout on every row, including position 0 where it is
        // hidden, so recycled holders always get the right state.
        if (selectedPosition == position) {
            itemHolder.tagLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_1a5dff_r6));
        } else {
            itemHolder.tagLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_ffffff_r6));
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the add chip, e.g. 4 labels give 5 items; a null list gives 0, so the
        // add chip is absent too.
        return labels != null ? labels.size() + 1 : 0;
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout addLayout;
        private RelativeLayout tagLayout;
        private TextView labelView;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            addLayout = itemView.findViewById(R.id.tag_add_rl);
            tagLayout = itemView.findViewById(R.id.tag_rl);
            labelView = itemView.findViewById(R.id.tag_label);
            addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
            tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
            // Only label chips take long presses, and returning true stops the same gesture from
            // also firing the click; the position passed on is an adapter position, so subtract 1
            // to reach the label.
            tagLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Log.e("testtest", "" + getAdapterPosition());
                    itemLongClickListener.onItemLongClick(getAdapterPosition());
                    return true;
                }
            });

        }

    }

}
