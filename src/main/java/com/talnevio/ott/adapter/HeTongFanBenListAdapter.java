/*
 * Lists contract template entries as image rows. The bean list only sets the row count, and every
 * row loads the same bundled drawable with a one-second cross-fade. A tap on a row's image sends
 * its adapter position to the listener from setItemClickListener, and the caller can use that
 * position to index its own list.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.bean.HeTongFanBenBean;
import com.talnevio.ott.listener.ItemClickListener;

import java.util.List;

/**
 * 合同范本
 */
public class HeTongFanBenListAdapter extends RecyclerView.Adapter {
    private List<HeTongFanBenBean.HeTongFanBenListBean> data;
    private LayoutInflater inflater;
    private Context context;
    private ItemClickListener itemClickListener;

    public HeTongFanBenListAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener onItemAdapterClick) {
        this.itemClickListener = onItemAdapterClick;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_fanben_image, parent, false);
        return new HeTongFanBenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        HeTongFanBenViewHolder itemHolder = (HeTongFanBenViewHolder) holder;
        // The image source is a fixed resource, not a field of data.get(position), so rows differ
        // only by position.
        Glide.with(context)
                .load(R.mipmap.fanben_one)
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(itemHolder.imageView);

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows; the list is read here only for its size.
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    class HeTongFanBenViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public HeTongFanBenViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            // The listener is called directly on each tap, so it must be set before rows can be
            // clicked. The position can be NO_POSITION during a pending update.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

}
