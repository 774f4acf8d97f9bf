/*
 * Shows uploaded pictures as rounded thumbnails, followed by one extra add tile. Picture rows load
 * an image by appending each bean's path to a fixed base address, while the trailing row shows
 * only the add layout. Taps on a picture or on the add tile go to the click listener, and taps on
 * the delete icon go to the delete listener, each with the adapter position. The caller tells the
 * add tile apart because its position equals the list size.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.bean.UpLoadFileListBean;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.List;

/**
 * 海报detail图片
 */
public class HaiBaoDetailPicAdapter extends RecyclerView.Adapter {
    private List<UpLoadFileListBean> data;
    private LayoutInflater inflater;
    private ItemClickListener clickListener;
    private ItemClickListener deleteListener;
    private RequestOptions requestOptions;
    private Context context;

    public HaiBaoDetailPicAdapter(Context context, List<UpLoadFileListBean> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);

        // One options object is built once with a rounded-corner transform (arguments 10.0F and
        // CornerType.ALL) and is reused for every picture row.
        requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(10.0F, GlideRoundedCornersTransform.CornerType.ALL));
    }

    public void setClickListener(ItemClickListener onItemAdapterClick) {
        this.clickListener = onItemAdapterClick;
    }

    public void setDeleteListener(ItemClickListener onDeleteAdapterClick) {
        this.deleteListener = onDeleteAdapterClick;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_detail_pic, parent, false);
        return new HaiBaoDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        HaiBaoDetailViewHolder itemHolder = (HaiBaoDetailViewHolder) holder;

        // 最后一项为添加按钮
        if (position == data.size()) {
            itemHolder.addLayout.setVisibility(View.VISIBLE);
            itemHolder.deleteView.setVisibility(View.GONE);
            itemHolder.picView.setVisibility(View.GONE);
        } else {
            Glide.with(context)
                    .load("https://media-api.example/information/" + data.get(position).getPath())
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .placeholder(R.mipmap.defalt_img_l)
                    .into(itemHolder.picView);

            // Both branches set all three visibilities, because a recycled holder may have last
            // shown the other kind of row.
            itemHolder.addLayout.setVisibility(View.GONE);
            itemHolder.deleteView.setVisibility(View.VISIBLE);
            itemHolder.picView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The count is one more than the list size, to make room for the add tile. An empty list
        // gives one row (the add tile alone), while a null list gives no rows at all.
        if (data != null) {
            return data.size() + 1;
        } else {
            return 0;
        }
    }

    class HaiBaoDetailViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout addLayout;
        private ImageView deleteView;
        private ImageView picView;

        public HaiBaoDetailViewHolder(View itemView) {
            super(itemView);
            deleteView = itemView.findViewById(R.id.delete_view);
            addLayout = itemView.findViewById(R.id.add_layout);
            picView = itemView.findViewById(R.id.pic_view);
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
            addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
            // The delete icon is hidden on the add tile, so delete taps come only from picture
            // rows.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

}
