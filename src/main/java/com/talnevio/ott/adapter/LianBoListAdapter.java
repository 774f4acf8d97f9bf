/*
 * Shows broadcast news items as rows with an optional rounded thumbnail, a title, a description
 * and a formatted date. The thumbnail is loaded only when the bean has a non-empty thumb address,
 * and is hidden otherwise. A tap anywhere on the row layout sends the adapter position to the
 * listener from setItemClickListener.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.tool.DateUtil;
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.List;

/**
 * 联播
 */
public class LianBoListAdapter extends RecyclerView.Adapter {
    private List<RongMeiBean.RongMeiListBean> data;
    private LayoutInflater inflater;
    private Context context;
    private ItemClickListener clickListener;
    /**
     * This object is created at field initialisation and gets its rounded-corner transform in the
     * constructor, before any row is bound. Every thumbnail shares it.
     */
    private RequestOptions requestOptions = new RequestOptions();


    public LianBoListAdapter(Context context, List data) {
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(10.0F, GlideRoundedCornersTransform.CornerType.ALL));
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener onItemAdapterClick) {
        this.clickListener = onItemAdapterClick;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_lianbo, parent, false);
        return new LianBoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        LianBoViewHolder itemHolder = (LianBoViewHolder) holder;
        // TextUtils.isEmpty is true for null and for "", so both hide the image. The visible
        // branch resets visibility because a recycled holder may have been hidden.
        if (!TextUtils.isEmpty(data.get(position).getThumb())) {
            itemHolder.thumbImage.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(data.get(position).getThumb())
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .into(itemHolder.thumbImage);
        } else {
            itemHolder.thumbImage.setVisibility(View.GONE);
        }
        itemHolder.titleText.setText(data.get(position).getTitle());
        itemHolder.descText.setText(data.get(position).getDescription());
        // The timestamp becomes a string by concatenation before DateUtil.stampToDate receives it.
        // For example, 0 is passed as "0", and if getAdddate returns a null object, the text
        // "null" is passed.
        itemHolder.dateText.setText(DateUtil.stampToDate("" + data.get(position).getAdddate()));

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    class LianBoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private TextView dateText;
        private TextView descText;
        private TextView titleText;
        private ImageView thumbImage;


        public LianBoViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            descText = itemView.findViewById(R.id.desc_text);
            dateText = itemView.findViewById(R.id.date_text);
            titleText = itemView.findViewById(R.id.title_text);
            thumbImage = itemView.findViewById(R.id.thumb_image);
            // The handler is registered once per holder. The listener must be set before the first
            // tap, and the position read at tap time may be NO_POSITION while an update is
            // pending.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

}
