/*
 * Shows a list of plain strings as tappable rows. Each row's text view gets the string at its
 * position. A tap on the row's layout sends the adapter position to the listener set through
 * setItemClickListener. The list is stored as given, with no copy, so later caller changes appear
 * only after the adapter is notified.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;

import java.util.List;

/**
 * 故障适配器
 */
public class GuzhangAdapter extends RecyclerView.Adapter {
    private List<String> data;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    /**
     * The raw List is stored as List<String> with no check, so a non-String element fails with
     * ClassCastException when its row is bound.
     */
    public GuzhangAdapter(Context context, List data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener onItemAdapterClick) {
        this.itemClickListener = onItemAdapterClick;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_guzhang_l, parent, false);
        return new GuzhangViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final GuzhangViewHolder itemHolder = (GuzhangViewHolder) holder;
        itemHolder.nameText.setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    class GuzhangViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private RelativeLayout layout;

        public GuzhangViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            nameText = itemView.findViewById(R.id.name_text);
            // The handler is attached once per holder, not on every bind, and reads the position
            // at tap time. The listener must be set before the first tap, and the position can be
            // RecyclerView.NO_POSITION while an update is pending.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

}
