/*
 * Shows goods as rows with an image, a name and a score value, and reports row taps by position.
 * Images are loaded from a fixed server prefix plus each item's imgPath, with a one-second
 * cross-fade and no shape transform. The fontSize level chosen at construction sets a fixed height
 * for the name text on every bind, from 23 dp at level 0 up to 60 dp at level 3. A null list
 * yields 0 rows, and the click listener must be set before any tap.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.GoodsDetailBean;
import com.talnevio.ott.tool.DensityUtils;

import java.util.List;

public class VshopJXAdapter extends RecyclerView.Adapter {

    private List<GoodsDetailBean.GoodDetailDataBean> goods;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    /**
     * Expected in 0..3. Any other value skips the height change and keeps the height from the
     * layout file.
     */
    private int fontSize;

    public VshopJXAdapter(Context context, List listbeans, int font_size) {
        this.context = context;
        this.goods = listbeans;
        this.fontSize = font_size;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener onItemAdapterClick) {
        this.itemClickListener = onItemAdapterClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_vshop_jx_layout, parent, false);
        return new VshopJXViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VshopJXViewHolder itemHolder = (VshopJXViewHolder) holder;
        // The path is appended to the prefix with no separator added, so it must carry any needed
        // slash itself.
        Glide.with(context).load("https://app.example/mobileSubscribe/" + goods.get(position).getImgPath()).transition(DrawableTransitionOptions.withCrossFade(1000)).into(itemHolder.goodsImage);
        itemHolder.vScoreText.setText(goods.get(position).getvScore());
        itemHolder.goodsNameText.setText(goods.get(position).getGoodsName());
        // Heights per level are 23, 28, 45 and 60 dp, each converted to pixels by
        // DensityUtils.dp2px. A fresh params object replaces the inflated one, so the width
        // becomes wrap-content and margins from the layout file are not kept.
        if (fontSize == 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context,23));
            itemHolder.goodsNameText.setLayoutParams(layoutParams);
        }else if (fontSize==1){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context,28));
            itemHolder.goodsNameText.setLayoutParams(layoutParams);
        }else if (fontSize==2){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context,45));
            itemHolder.goodsNameText.setLayoutParams(layoutParams);
        }else if (fontSize==3){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context,60));
            itemHolder.goodsNameText.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return goods != null ? goods.size() : 0;
    }

    class VshopJXViewHolder extends RecyclerView.ViewHolder {

        private ImageView goodsImage;
        private TextView goodsNameText;
        private TextView vScoreText;
        private LinearLayout itemLayout;

        public VshopJXViewHolder(@NonNull View itemView) {
            super(itemView);

            vScoreText = itemView.findViewById(R.id.vshop_score_text);
            goodsImage = itemView.findViewById(R.id.vshop_icon_image);
            goodsNameText = itemView.findViewById(R.id.vshop_name_text);
            itemLayout = itemView.findViewById(R.id.item_layout);
            // Only the outer LinearLayout row is the tap target, and its position is read at tap
            // time.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
