/*
 * Binds a list of RongMeiListBean entries to item_xinwenyan rows, each showing an optional rounded
 * thumbnail, a title, a description and a date text built from getAdddate(). The adapter keeps the
 * list it is given and reads it again on every bind, so the caller must notify the adapter after
 * changing that list. Row clicks go from the view holder to the listener set by
 * setOnItemClickListener, which receives the row's adapter position.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.tool.DateUtil;
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.List;

public class XinwenyanListAdapter extends RecyclerView.Adapter {
    private Context context;

    private LayoutInflater inflater;
    private List<RongMeiBean.RongMeiListBean> data;
    private ItemClickListener clickListener;

    private RequestOptions glideOptions = new RequestOptions();

    public XinwenyanListAdapter(Context context, List data) {
        // Rounded corners of radius 10 on all four corners are set once here, and the same options
        // object is applied to every thumbnail load in onBindViewHolder.
        glideOptions.optionalTransform(new GlideRoundedCornersTransform(10.0F, GlideRoundedCornersTransform.CornerType.ALL));

        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ItemClickListener onItemAdapterClick) {
        clickListener = onItemAdapterClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_xinwenyan, parent, false);

        RecyclerView.ViewHolder holder = new XinwenyanViewHolder(itemView);

        return holder;
    }

    /**
     * Holders are reused, so both branches set the thumbnail's visibility; without the GONE
     * branch, a row with no thumb could keep a recycled row's image. TextUtils.isEmpty treats null
     * and the empty string alike, so either one hides the image.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        XinwenyanViewHolder viewHolder = (XinwenyanViewHolder) holder;

        if (!TextUtils.isEmpty(data.get(position).getThumb())) {
            viewHolder.thumbView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(data.get(position).getThumb())
                    .apply(glideOptions)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .into(viewHolder.thumbView);
        } else {
            viewHolder.thumbView.setVisibility(View.GONE);
        }

        viewHolder.titleView.setText(data.get(position).getTitle());
        viewHolder.descriptionView.setText(data.get(position).getDescription());
        // Concatenating with an empty string turns whatever getAdddate() returns into its text
        // form before DateUtil.stampToDate receives it.
        viewHolder.dateView.setText(DateUtil.stampToDate(data.get(position).getAdddate()+""));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView never calls onBindViewHolder against it.
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    class XinwenyanViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TextView descriptionView, dateView, titleView;
        private ImageView thumbView;

        public XinwenyanViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.item_layout);
            descriptionView = itemView.findViewById(R.id.tv_description);
            dateView = itemView.findViewById(R.id.tv_date);
            titleView = itemView.findViewById(R.id.tv_title);
            thumbView = itemView.findViewById(R.id.iv_thumb);

            // The whole row is the click target. setOnItemClickListener must have been called
            // before a row is tapped, because the handler calls the listener without a null check.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
        }

    }
}
