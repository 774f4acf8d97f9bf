/*
 * Shows picked image paths as rounded thumbnails followed by one extra add tile, with a delete
 * button on every picture. getItemCount reports one more than the path count, and onBindViewHolder
 * treats the index equal to the path count as the add tile, hiding the image and delete button
 * there. Taps on a picture and on the add tile both go to the item listener with the position, so
 * that listener tells them apart by comparing the position with the list size. Delete taps go to a
 * separate listener. Both listeners must be set before the first tap.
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

public class SendAddPicAdapter extends RecyclerView.Adapter {

    private List<String> picPaths;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared load options, built once with a rounded-corner transform of radius argument 10 and
     * reused for every picture.
     */
    private RequestOptions requestOptions;
    private ItemClickListener itemClickListener;
    private ItemClickListener deleteClickListener;

    public SendAddPicAdapter(Context context, List<String> list) {
        this.context = context;
        picPaths = list;
        this.inflater = LayoutInflater.from(context);
        requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(10, GlideRoundedCornersTransform.CornerType.ALL));
    }

    public void setItemClickListener(ItemClickListener onItemAdapterClick){
        this.itemClickListener=onItemAdapterClick;
    }

    public void setDeleteClickListener(ItemClickListener onItemAdapterClick){
        this.deleteClickListener=onItemAdapterClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pic_item_view_layout, parent, false);
        return new PicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PicViewHolder itemHolder = (PicViewHolder) holder;

        // 最后一项为添加图片入口
        if (position == picPaths.size()) {
            itemHolder.addLayout.setVisibility(View.VISIBLE);
            itemHolder.deleteButton.setVisibility(View.GONE);
            itemHolder.picImage.setVisibility(View.GONE);
        } else {
            // Paths are loaded through Glide with a one-second cross-fade, and the placeholder
            // image shows until loading completes.
            Glide.with(context).load(picPaths.get(position)).apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .placeholder(R.mipmap.defaul_icon)
                    .into(itemHolder.picImage);
            itemHolder.addLayout.setVisibility(View.GONE);
            itemHolder.deleteButton.setVisibility(View.VISIBLE);
            itemHolder.picImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so there is no add tile either. An empty list gives 1 row, the
        // add tile alone.
        return picPaths != null ? picPaths.size() + 1 : 0;
    }

    class PicViewHolder extends RecyclerView.ViewHolder {

        private ImageView picImage;
        private RelativeLayout addLayout;
        private ImageView deleteButton;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.image_delete_button);
            addLayout = itemView.findViewById(R.id.add_pic_layout);
            picImage = itemView.findViewById(R.id.item_pic_image);

            picImage.setOnClickListener(new View.OnClickListener() {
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

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
