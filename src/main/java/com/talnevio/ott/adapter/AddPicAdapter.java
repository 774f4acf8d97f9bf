/*
 * Feeds a RecyclerView grid of picked pictures followed by one extra "add" tile. Each position
 * below data.size() loads the string at that index with Glide and shows its delete badge, while
 * the position equal to data.size() shows only the add layout. Every row inflates the same layout
 * and toggles three views, so onBindViewHolder must set all three visibilities on each bind for
 * recycled holders to look right. Clicks are forwarded by adapter position to two caller-supplied
 * listeners: one for the picture or add tile, one for delete.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.List;

public class AddPicAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> data;
    private RequestOptions requestOptions;

    /**
     * The raw list is stored unchecked and by reference, so the caller can change it and then
     * notify the adapter; its elements are passed as strings to Glide's load.
     */
    public AddPicAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        requestOptions = new RequestOptions();
        // Radius 10 on all corners; the options are built once here and reused for every picture
        // load in onBindViewHolder.
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(10, GlideRoundedCornersTransform.CornerType.ALL));
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the position of a picture whose delete badge was tapped; only picture rows make
     * that badge visible.
     */
    private ItemClickListener deleteClickListener;

    public void setDeleteClickListener(ItemClickListener itemClickListener) {
        this.deleteClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_baoxiu_addpic, parent, false);
        return new PicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PicViewHolder itemHolder = (PicViewHolder) holder;
        // The extra item after the last picture is the "add picture" tile
        if (position == data.size()) {
            itemHolder.addLayout.setVisibility(View.VISIBLE);
            itemHolder.deleteView.setVisibility(View.GONE);
            itemHolder.picView.setVisibility(View.GONE);
        } else {
            // The launcher icon stands in until the image arrives, which then cross-fades in over
            // 1000 ms.
            Glide.with(context).load(data.get(position))
                    .apply(requestOptions)
                    .placeholder(R.mipmap.ic_launcher)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .into(itemHolder.picView);
            itemHolder.addLayout.setVisibility(View.GONE);
            itemHolder.deleteView.setVisibility(View.VISIBLE);
            itemHolder.picView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size to make room for the add tile, e.g. 3 pictures give 4 items
        // with the tile at position 3; a null list gives 0 items, so no add tile either.
        return data != null ? data.size() + 1 : 0;
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout addLayout;
        private ImageView picView;
        private ImageView deleteView;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            deleteView = itemView.findViewById(R.id.addpic_del);
            addLayout = itemView.findViewById(R.id.addpic_rl);
            picView = itemView.findViewById(R.id.iv_item_addpic);
            // The picture and the add tile share itemClickListener, so the listener tells them
            // apart by comparing the position with the list size; it must be set before the first
            // tap, as it is called without a check.
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
            addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteClickListener.onItemClick(getAdapterPosition());
                }
            });
        }

    }
}
