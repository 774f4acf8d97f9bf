/*
 * Shows past newspaper issues in item_read_record_list rows, each with a cover image loaded by
 * Glide and the issue date. The image address is a fixed image base URL plus the item's image
 * path. A tap on a row's layout sends its adapter position to the listener set through
 * setOnItemClickListener, which has to be set before the first tap.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.ReadRecordBean;
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.List;

/**
 * 报纸往期  列表
 */
public class ReadRecordListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ItemClickListener onItemClickListener;
    private LayoutInflater inflater;
    /**
     * The constructor's raw List is stored here unchecked, so its elements must be
     * ReadRecordListBean or the cast fails when a row is bound.
     */
    private List<ReadRecordBean.ReadRecordListBean> readRecordList;

    public ReadRecordListAdapter(Context context, List readRecordList) {
        this.context = context;
        this.readRecordList = readRecordList;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ItemClickListener onItemAdapterClick) {
        this.onItemClickListener = onItemAdapterClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_read_record_list, parent, false);
        return new ReadRecordItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReadRecordItemHolder readRecordItemHolder = (ReadRecordItemHolder) holder;
        RequestOptions requestOptions = new RequestOptions();
        // Radius 3 on all corners; a new options object is created on every bind.
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(3, GlideRoundedCornersTransform.CornerType.ALL));
        // The path is appended straight after the base, and a null path becomes the text "null"
        // through Java string concatenation. The crossfade lasts 1000 ms.
        Glide.with(context).load("https://images.example/mobileSubscribe/" + readRecordList.get(position).getImgUrl()).apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(readRecordItemHolder.coverImage);

        // The date text is shown unformatted.
        readRecordItemHolder.dateText.setText(readRecordList.get(position).getPaperDate());
    }

    @Override
    public int getItemCount() {
        return readRecordList != null ? readRecordList.size() : 0;
    }

    class ReadRecordItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TextView dateText;
        private ImageView coverImage;

        public ReadRecordItemHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_read_record_layout);
            dateText = itemView.findViewById(R.id.tv_date);
            coverImage = itemView.findViewById(R.id.iv_cover);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so it reflects changes made since binding.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
