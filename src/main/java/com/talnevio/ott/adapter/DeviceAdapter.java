/*
 * Lists device names using the same chip layout as the label list, with each position mapping
 * directly to devices.get(position) and no add-chip offset. Taps on either of the layout's chips
 * are forwarded by adapter position to the caller's ItemClickListener.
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

public class DeviceAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<String> devices;

    public DeviceAdapter(Context context, List data) {
        this.devices = data;
        inflater = LayoutInflater.from(context);
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses item_biji_tag, so the holder looks up the same view ids as the label adapter.
        View view = inflater.inflate(R.layout.item_biji_tag, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder itemHolder = (DeviceViewHolder) holder;
        // Only the name chip is made visible here; the add chip's visibility is not touched and
        // stays as the layout declares it.
        itemHolder.itemLayout.setVisibility(View.VISIBLE);
        itemHolder.nameView.setText(devices.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return devices != null ? devices.size() : 0;
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout addLayout;
        private RelativeLayout itemLayout;
        private TextView nameView;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            addLayout = itemView.findViewById(R.id.tag_add_rl);
            itemLayout = itemView.findViewById(R.id.tag_rl);
            nameView = itemView.findViewById(R.id.tag_label);
            // The listener must be set before the first tap, as both handlers call it without a
            // check.
            addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }

    }
}
