/*
 * Shows uploaded inspection photos from YunWeiUploadDataBean entries, followed by one extra
 * trailing tile for adding a picture. Each bean's getFile_url() is loaded with Glide into a
 * rounded, cross-faded image that has a delete icon, and the last position is the add tile.
 * getItemCount and onBindViewHolder share the rule that position data.size() is the add tile, so
 * the list must not change between them without a notify call. Taps on a photo or on the add tile
 * go to the item listener, and taps on the delete icon go to the delete listener, each with the
 * adapter position.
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
import com.talnevio.ott.bean.XunJianUpLoadBean;
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.List;

/**
 * 巡检添加图片列表适配器，列表末尾为添加图片项
 */
public class XjJbAddPicAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<XunJianUpLoadBean.YunWeiUploadDataBean> data;
    /**
     * Both listeners must be set before the user taps a row, since the click handlers call them
     * directly.
     */
    private ItemClickListener onItemClickListener,onDeleteClickListener;
    private RequestOptions glideOptions;

    public XjJbAddPicAdapter(Context context, List<XunJianUpLoadBean.YunWeiUploadDataBean> data) {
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

        RecyclerView.ViewHolder holder = new XjJbAddPicViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        XjJbAddPicViewHolder viewHolder = (XjJbAddPicViewHolder) holder;
        // Example: with three photos, getItemCount returns 4, so positions 0 to 2 bind photos and
        // position 3 binds the add tile, which hides the photo and the delete icon.
        if (position == data.size()) {    //最后一个是添加图标
            viewHolder.addLayout.setVisibility(View.VISIBLE);
            viewHolder.deleteView.setVisibility(View.GONE);
            viewHolder.photoView.setVisibility(View.GONE);
        } else {
            // The placeholder shows while the file loads. The visibility calls below must run on
            // both branches, because a recycled holder may have been the add tile before.
            Glide.with(context)
                    .load(data.get(position).getFile_url())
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
        // An empty list still yields one row, the add tile alone, while a null list yields none,
        // so no add tile appears.
        if (data != null) {
            return data.size() + 1;   //最后需要添加一个添加照片布局
        } else {
            return 0;
        }
    }

    class XjJbAddPicViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout addLayout;
        private ImageView photoView,deleteView;

        public XjJbAddPicViewHolder(View itemView) {
            super(itemView);

            deleteView = itemView.findViewById(R.id.iv_delete);
            addLayout = itemView.findViewById(R.id.layout_add);
            photoView = itemView.findViewById(R.id.iv_photo);

            // Photo and add tile share onItemClickListener, and only the position tells them
            // apart: a position equal to data.size() is the add tile.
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

            // The delete icon is visible only on photo rows, so the delete listener receives
            // positions below data.size().
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
