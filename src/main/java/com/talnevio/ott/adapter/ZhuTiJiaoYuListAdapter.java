/*
 * Binds a list of RongMeiListBean items into RecyclerView rows, each with an optional rounded
 * thumbnail, a title, a description and a formatted date. The constructor prepares one Glide
 * RequestOptions with rounded corners, and every bind reuses it. onCreateViewHolder inflates a
 * row, and its holder sends clicks on the row container to the listener from setListener, passing
 * the row's current adapter position.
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
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.tool.DateUtil;
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.List;

public class ZhuTiJiaoYuListAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<RongMeiBean.RongMeiListBean> dataList;

    private ItemClickListener listener;

    private LayoutInflater inflater;

    /**
     * One options object is shared by all rows, so the corner transform set in the constructor
     * applies to every thumbnail load.
     */
    private RequestOptions requestOptions = new RequestOptions();

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list reference is stored without copying, so the adapter reads whatever the caller later
     * puts in that same list.
     */
    public ZhuTiJiaoYuListAdapter(Context context, List list) {
        //范围设置全部
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(10, GlideRoundedCornersTransform.CornerType.ALL));

        this.context = context;
        this.dataList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       View view = inflater.inflate(R.layout.item_zhuti_jiaoyu_list_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder h = (ItemViewHolder) holder;
        // A null or empty thumb sets the image to GONE so the row collapses. The visible branch
        // must reset VISIBLE because recycled holders may still carry GONE from an earlier row.
        if (!TextUtils.isEmpty(dataList.get(position).getThumb())) {
            h.thumbView.setVisibility(View.VISIBLE);
            Glide.with(context).load(dataList.get(position).getThumb()).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade(1000)).into(h.thumbView);
        } else {
            h.thumbView.setVisibility(View.GONE);
        }
        h.titleView.setText(dataList.get(position).getList_title());
        h.descriptionView.setText(dataList.get(position).getDescription());
        // adddate is turned into a String by concatenation before DateUtil.stampToDate formats it.
        h.dateView.setText(DateUtil.stampToDate("" + dataList.get(position).getAdddate()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before data arrives.
        return dataList != null ? dataList.size() : 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;
        private TextView titleView;
        private TextView descriptionView;
        private ImageView thumbView;
        private RelativeLayout itemContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.adapter_content_item_container);
            titleView = itemView.findViewById(R.id.tv_title);
            descriptionView = itemView.findViewById(R.id.tv_description);
            dateView = itemView.findViewById(R.id.tv_time);
            thumbView = itemView.findViewById(R.id.iv_thumb);

            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it reflects where the row sits now
                    // rather than where it was first bound.
                    listener.onItemClick(getAdapterPosition());
                }
            });

        }

    }

}
