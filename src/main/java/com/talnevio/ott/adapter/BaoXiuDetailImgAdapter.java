/*
 * Shows the images of one repair detail as rounded thumbnails, loading each entry's picture with
 * Glide, and reports a tapped image by its adapter position to the caller's ItemClickListener.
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
import com.talnevio.ott.bean.BaoDetailBean;
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.List;

public class BaoXiuDetailImgAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BaoDetailBean.ImgList> imgList;
    private RequestOptions requestOptions;

    /**
     * The raw list is stored unchecked; each element must be a BaoDetailBean.ImgList, as
     * onBindViewHolder calls getPicture on it.
     */
    public BaoXiuDetailImgAdapter(Context context, List imgList) {
        this.context = context;
        this.imgList = imgList;
        inflater = LayoutInflater.from(context);
        requestOptions = new RequestOptions();
        // Radius 10 on all corners; one options object is built here and applied to every load.
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(10, GlideRoundedCornersTransform.CornerType.ALL));
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_baoxiu_detail_img, parent, false);
        return new DetailImgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DetailImgViewHolder itemHolder = (DetailImgViewHolder) holder;
        // The launcher icon stands in until the picture loads, after which it cross-fades in over
        // 1000 ms; Glide is bound to the context given to the constructor.
        Glide.with(context).load(imgList.get(position).getPicture())
                .apply(requestOptions)
                .placeholder(R.mipmap.ic_launcher)
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(itemHolder.imageView);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return imgList != null ? imgList.size() : 0;
    }

    class DetailImgViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public DetailImgViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.baoxiu_detail_pic);
            // Only the image itself is clickable; the listener must be set before the first tap.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });

        }

    }
}
