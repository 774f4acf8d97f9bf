/*
 * Loads each YunWeiUploadDataBean's getFile_url() into a rounded image row from
 * item_xunjian_detail_img, with a placeholder until the load finishes and a one-second cross-fade.
 * The rounding options are built once in the constructor and reused by every bind. A tap on an
 * image passes its adapter position to the listener set by setOnItemClickListener.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
 * 巡检详情图片列表适配器
 */
public class XunJianDetailImgAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<XunJianUpLoadBean.YunWeiUploadDataBean> data;
    private ItemClickListener clickListener;
    private RequestOptions glideOptions;

    /**
     * The raw List's elements are read as YunWeiUploadDataBean, so any other element type fails with
     * ClassCastException at bind time. A null list shows no rows.
     */
    public XunJianDetailImgAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);

        glideOptions = new RequestOptions();
        // Radius 10 on all corners. The same options object is reused for every row rather than
        // rebuilt per bind.
        glideOptions.optionalTransform(new GlideRoundedCornersTransform(10.0F, GlideRoundedCornersTransform.CornerType.ALL));
    }

    /**
     * The holder reads this field at click time, so a later call replaces the target for all rows,
     * including ones already on screen.
     */
    public void setOnItemClickListener(ItemClickListener onItemAdapterClick) {
        clickListener = onItemAdapterClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_xunjian_detail_img, parent, false);

        RecyclerView.ViewHolder holder = new XunJianDetailImgViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // No visibility is toggled here because every row is an image. Glide clears a recycled
        // view's earlier request when a new load targets that view.
        XunJianDetailImgViewHolder viewHolder = (XunJianDetailImgViewHolder) holder;

        Glide.with(context)
                .load(data.get(position).getFile_url())
                .apply(glideOptions)
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .placeholder(R.mipmap.ic_pic_placeholder)
                .into(viewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    class XunJianDetailImgViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public XunJianDetailImgViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_img);

            // The listener must be set before an image is tapped, as the handler calls it without
            // a null check.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
        }

    }
}
