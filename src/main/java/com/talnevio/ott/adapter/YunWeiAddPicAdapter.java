/*
 * Shows image location strings as rounded photo tiles from item_add_pic, followed by one
 * add-picture tile. Each string in the list is passed straight to Glide's load, and getItemCount
 * adds one row so that position data.size() binds the add tile. Photo and add-tile taps go to the
 * item listener and delete-icon taps go to the delete listener, each with the adapter position, so
 * both listeners must be set before the user taps.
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

/**
 * 运维添加图片列表适配器，列表末尾为添加图片项
 */
public class YunWeiAddPicAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;

    //图片地址列表，列表末尾另显示一个添加图片项
    private List<String> data;
    /**
     * onItemClickListener serves both photos and the add tile, and the position tells them apart,
     * with data.size() meaning the add tile.
     */
    private ItemClickListener onItemClickListener, onDeleteClickListener;

    private RequestOptions glideOptions;

    public YunWeiAddPicAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);

        glideOptions = new RequestOptions();
        glideOptions.optionalTransform(new GlideRoundedCornersTransform(10.0F, GlideRoundedCornersTransform.CornerType.ALL));
    }

    public void setOnItemClickListener(ItemClickListener onItemAdapterClick) {
        this.onItemClickListener = onItemAdapterClick;
    }

    public void setOnDeleteClickListener(ItemClickListener onDeleteAdapterClick) {
        this.onDeleteClickListener = onDeleteAdapterClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_add_pic, parent, false);

        RecyclerView.ViewHolder holder = new YunWeiAddPicViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        YunWeiAddPicViewHolder viewHolder = (YunWeiAddPicViewHolder) holder;
        // With two strings, getItemCount is 3: positions 0 and 1 load images, and position 2 shows
        // only the add layout.
        if (position == data.size()) {    //最后一个是添加图标
            viewHolder.addLayout.setVisibility(View.VISIBLE);
            viewHolder.deleteView.setVisibility(View.GONE);
            viewHolder.photoView.setVisibility(View.GONE);
        } else {
            // The strings are handed to Glide as they are. Visibility is set on both branches
            // because a recycled holder may last have been the add tile or a photo.
            Glide.with(context)
                    .load(data.get(position))
                    .apply(glideOptions)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .placeholder(R.mipmap.ic_pic_placeholder)
                    .into(viewHolder.photoView);

            viewHolder.addLayout.setVisibility(View.GONE);
            viewHolder.deleteView.setVisibility(View.VISIBLE);
            viewHolder.photoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows and so no add tile, while an empty list gives exactly one row,
        // the add tile.
        if (data != null) {
            return data.size() + 1;   //最后需要添加一个添加照片布局
        } else {
            return 0;
        }
    }

    class YunWeiAddPicViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout addLayout;
        private ImageView photoView, deleteView;

        public YunWeiAddPicViewHolder(View itemView) {
            super(itemView);

            deleteView = itemView.findViewById(R.id.iv_delete);
            addLayout = itemView.findViewById(R.id.layout_add);
            photoView = itemView.findViewById(R.id.iv_photo);

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });

            addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });

            // Delete is visible only on photo rows, so its listener gets positions 0 to
            // data.size() - 1. After removing that string, the caller must notify the adapter so
            // the add tile moves to the new last position.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteClickListener.onItemClick(getAdapterPosition());
                }
            });

        }
    }
}
