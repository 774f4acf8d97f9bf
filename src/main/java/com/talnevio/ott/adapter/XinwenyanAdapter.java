/*
 * Shows news items as rows with a rounded thumbnail and a title, and reports taps on the thumbnail
 * by position. Thumbnails load from each item's thumb value as given, with a one-second
 * cross-fade. Only the image is clickable; taps on the title are not reported.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.List;

public class XinwenyanAdapter extends RecyclerView.Adapter {

    /**
     * Rows to show; getItemCount treats null as an empty list.
     */
    private List<RongMeiBean.RongMeiListBean> items;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_xinwenyan_layout, parent, false);
        return new XinwenyanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        XinwenyanViewHolder itemHolder = (XinwenyanViewHolder) holder;
        // New load options are built on every bind with corner radius argument 20, larger than the
        // 10 used by the other image lists here.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(20, GlideRoundedCornersTransform.CornerType.ALL));
        Glide.with(context).load(items.get(position).getThumb()).apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(1000)).into(itemHolder.thumbImage);
        // The title is set on every bind so a recycled holder never keeps an earlier item's title.
        itemHolder.titleText.setText(items.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class XinwenyanViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbImage;
        private TextView titleText;

        public XinwenyanViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.item_title_text);
            thumbImage = itemView.findViewById(R.id.thumb_image);
            // The listener gets the adapter position read at tap time, so it stays correct after
            // rows move.
            thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
