/*
 * Renders search results as cards with a cover image, a version and a readings name, taken from
 * BaoKanListBean.BaoKanListDataListBean items. Each bind builds its own Glide options with a
 * rounded-corner transform, loads the cover from a fixed base plus the item's icon path, and fades
 * it in over 1000 ms. The result list given to the constructor is kept by reference, so the caller
 * must notify the adapter after changing it. Tapping a card calls itemClickListener with the
 * tapped position.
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

public class DingbaoSearchListAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private List<BaoKanListBean.BaoKanListDataListBean> items;
    private ItemClickListener itemClickListener;

    /**
     * Stores the raw List unchecked as list beans; a null list gives zero cards.
     */
    public DingbaoSearchListAdapter(Context context, List data){
        this.context = context;
        this.items = data;
        //创建一个视图对象加载器对象
        inflater = LayoutInflater.from(context);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //构建View对象
        View view = inflater.inflate(R.layout.dingbao_search_item,parent,false);
        return new DingbaoSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DingbaoSearchViewHolder itemHolder = (DingbaoSearchViewHolder) holder;

        // New options are built on each bind, so the rounded-corner transform of value 20 is
        // applied once per load rather than added to shared state.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(20, GlideRoundedCornersTransform.CornerType.ALL));

        // Glide replaces any earlier request into this ImageView, so fast scrolling does not leave
        // a recycled card with the wrong cover.
        Glide.with(context)
                .load("https://subscribe.example/mobileSubscribe/" + items.get(position).getIconPath())
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(itemHolder.coverImage);
        // Both text views are written on every bind, so recycled cards show only the current
        // item's text.
        itemHolder.versionText.setText(items.get(position).getVersion());
        itemHolder.nameText.setText(items.get(position).getReadingsName());
    }

    @Override
    public int getItemCount() {
        if(items !=null){
            return items.size();
        }
        return 0;
    }

    class DingbaoSearchViewHolder extends RecyclerView.ViewHolder{
        private TextView nameText;
        private ImageView coverImage;
        private TextView versionText;
        private LinearLayout itemLayout;

        public DingbaoSearchViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_dingbao_name);
            coverImage = itemView.findViewById(R.id.iv_cover);
            versionText = itemView.findViewById(R.id.tv_version);
            itemLayout = itemView.findViewById(R.id.ll_dingbao_item);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is taken at the moment of the tap and is NO_POSITION (-1) if
                    // the card is not bound to data.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
