/*
 * Lists BaoKanListBean.BaoKanListDataListBean items as cards that show a cover image and a version
 * label. Each cover URL is built from a fixed base and the item's icon path, then loaded through
 * Glide with a rounded-corner transform and a cross-fade. The list passed to the constructor is
 * kept by reference, so changes to it appear only after the caller notifies the adapter. Tapping a
 * card sends its adapter position to the listener from setItemClickListener.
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
import com.bumptech.glide.request.RequestOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.bean.BaoKanListBean;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.List;

public class DingbaoListAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private List<BaoKanListBean.BaoKanListDataListBean> items;
    private ItemClickListener itemClickListener;

    /**
     * Must be set before the first tap, because the click handler has no null check.
     */
    public void setItemClickListener (ItemClickListener onItemAdapterClick){
        itemClickListener = onItemAdapterClick;
    }

    public DingbaoListAdapter(Context context, List data){
        this.context = context;
        this.items = data;
        //创建一个视图对象加载器对象
        inflater = LayoutInflater.from(context);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //构建View对象
        View view = inflater.inflate(R.layout.dingbao_list_item,parent,false);
        return new DingbaoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DingbaoListViewHolder itemHolder = (DingbaoListViewHolder) holder;

        // A fresh RequestOptions is built on each bind, with a rounded-corner transform of value
        // 20 on all corners, so options never collect transforms across rows.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(20, GlideRoundedCornersTransform.CornerType.ALL));

        // Glide cancels any earlier request on the same ImageView, so a recycled card shows only
        // its new cover, faded in over 1000 ms.
        Glide.with(context)
                .load("https://subscribe.example/mobileSubscribe/" + items.get(position).getIconPath())
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(itemHolder.coverImage);
        itemHolder.versionText.setText(items.get(position).getVersion());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cards.
        if(items !=null){
            return items.size();
        }
        return 0;
    }

    class DingbaoListViewHolder extends RecyclerView.ViewHolder{
        private ImageView coverImage;
        private TextView versionText;
        private LinearLayout itemLayout;

        public DingbaoListViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            versionText = itemView.findViewById(R.id.tv_version);
            itemLayout = itemView.findViewById(R.id.ll_dingbao_item);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at the moment of the tap and is NO_POSITION (-1) if the
                    // card is not bound.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
