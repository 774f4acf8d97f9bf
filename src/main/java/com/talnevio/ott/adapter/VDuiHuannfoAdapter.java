/*
 * Shows redemption records as rows with a goods image, goods name, creation time and a score
 * label, and reports row taps by position. Each image URL is built by appending the record's
 * imgPath to a fixed server prefix. It is then loaded through Glide with rounded corners and a
 * one-second cross-fade. The list given to the constructor replaces the empty default and is read
 * on every bind, so a null argument yields 0 rows. The click listener must be set before any tap,
 * since the handler calls it directly.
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
import com.talnevio.ott.bean.DuiHuanInfoBean;
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

public class VDuiHuannfoAdapter extends RecyclerView.Adapter {

    private List<DuiHuanInfoBean.DuiHuanListBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Built once and reused for every image; the transform uses corner radius argument 10 on all
     * corners.
     */
    private RequestOptions requestOptions = new RequestOptions();
    private ItemClickListener itemClickListener;

    public VDuiHuannfoAdapter(Context context, List<DuiHuanInfoBean.DuiHuanListBean> duiHuanInfoBeans) {
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(10, GlideRoundedCornersTransform.CornerType.ALL));
        this.context = context;
        this.items = duiHuanInfoBeans;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener onItemAdapterClick) {
        this.itemClickListener = onItemAdapterClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_duihuan_info_layout, parent, false);
        return new DuiHuanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DuiHuanViewHolder itemHolder = (DuiHuanViewHolder) holder;
        // The path is joined to the prefix with no separator added, so an imgPath of "img/1.png"
        // becomes the prefix followed directly by "img/1.png".
        Glide.with(context).load("https://app.example/mobileSubscribe/" + items.get(position).getImgPath()).transition(DrawableTransitionOptions.withCrossFade(1000)).apply(requestOptions).into(itemHolder.goodsImage);
        itemHolder.goodsNameText.setText(items.get(position).getGoodsName());
        itemHolder.createTimeText.setText(items.get(position).getCreateTime());
        // The score follows the fixed label "V值 ", so a score of 50 displays as "V值 50".
        itemHolder.vScoreText.setText("V值 " + items.get(position).getvScore());
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class DuiHuanViewHolder extends RecyclerView.ViewHolder {

        private ImageView goodsImage;
        private View itemLayout;
        private TextView goodsNameText;
        private TextView createTimeText;
        private TextView vScoreText;

        public DuiHuanViewHolder(@NonNull View itemView) {
            super(itemView);
            goodsImage = itemView.findViewById(R.id.duihuan_icon_image);
            itemLayout = itemView.findViewById(R.id.duihuan_item_layout);
            goodsNameText = itemView.findViewById(R.id.duihuan_title_text);
            createTimeText = itemView.findViewById(R.id.duihuan_time_text);
            vScoreText = itemView.findViewById(R.id.duihuan_v_score_text);

            // A tap anywhere on the row layout reports the row's current adapter position.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
