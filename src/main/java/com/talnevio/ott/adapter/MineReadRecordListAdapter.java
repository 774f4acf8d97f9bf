/*
 * Shows past read records as rows of item_mine_read_record, each with a cover image fetched by
 * Glide and the paper date as text. The image address is a fixed image base URL plus the record's
 * image path. A tap on a row's layout passes that row's adapter position to the listener set
 * through setOnItemClickListener.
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
 * 我的阅读记录  列表
 */
public class MineReadRecordListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ItemClickListener onItemClickListener;
    private LayoutInflater inflater;
    /**
     * The caller's list, kept by reference and possibly null; getItemCount treats null as zero
     * rows.
     */
    private List<ReadRecordBean.ReadRecordListBean> readRecordList;

    public MineReadRecordListAdapter(Context context, List readRecordList) {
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
        View view = inflater.inflate(R.layout.item_mine_read_record, parent, false);
        return new MineReadRecordItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MineReadRecordItemHolder mineReadRecordItemHolder = (MineReadRecordItemHolder) holder;
        // A new options object with radius 5 on all corners is made on every bind.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(5, GlideRoundedCornersTransform.CornerType.ALL));
        // The image path is appended to the fixed base with no separator or encoding, so a path
        // "a/b.jpg" loads from the base followed directly by "a/b.jpg". The crossfade runs for
        // 1000 ms.
        Glide.with(context).load("https://images.example/mobileSubscribe/" + readRecordList.get(position).getImgUrl()).apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(mineReadRecordItemHolder.coverImage);
        // The paper date is shown as the item returns it, with no formatting.
        mineReadRecordItemHolder.dateText.setText(readRecordList.get(position).getPaperDate());
    }

    @Override
    public int getItemCount() {
        return readRecordList != null ? readRecordList.size() : 0;
    }

    class MineReadRecordItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TextView dateText;
        private ImageView coverImage;

        public MineReadRecordItemHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_read_record_layout);
            dateText = itemView.findViewById(R.id.tv_date);
            coverImage = itemView.findViewById(R.id.iv_cover);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards the position the holder reports at tap time, so inserts or removals
                    // after binding are accounted for. setOnItemClickListener must be called
                    // before any tap.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
