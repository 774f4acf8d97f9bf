/*
 * Shows page images for a detail view, each loaded with Glide from a fixed base joined with the
 * item's image path. The list of BaoKanDetailBean.BaoKanDetailImgList items given to the
 * constructor is kept by reference and read by position at bind time. Every load shares one
 * RequestOptions field, and each bind sets a rounded-corner transform on it. Taps on a row pass
 * its adapter position to the listener from setItemClickListener.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.bean.BaoKanDetailBean;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.List;

public class DingbaoDetailAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private List<BaoKanDetailBean.BaoKanDetailImgList> items;
    private ItemClickListener itemClickListener;
    private RequestOptions requestOptions;
    /**
     * This must run before a row can be tapped, since the click handler calls the listener
     * directly.
     */
    public void setItemClickListener (ItemClickListener onItemAdapterClick){
        itemClickListener = onItemAdapterClick;
    }

    public DingbaoDetailAdapter(Context context, List data){
        this.context = context;
        this.items = data;
        //创建一个视图对象加载器对象
        inflater = LayoutInflater.from(context);
        // Created with no transforms; onBindViewHolder adds the rounded-corner transform to this
        // same object before each load.
        requestOptions = new RequestOptions();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //构建View对象
        View view = inflater.inflate(R.layout.pop_dingbao_detail_item,parent,false);
        return new DingbaoDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DingbaoDetailViewHolder itemHolder = (DingbaoDetailViewHolder) holder;
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(10, GlideRoundedCornersTransform.CornerType.ALL));
        // The URL is the fixed base plus getImgPath with no separator added; string concatenation
        // turns a null path into the text "null".
        Glide.with(context)
                .load("https://subscribe.example/mobileSubscribe/" + items.get(position).getImgPath())
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(itemHolder.pageImage);
    }

    @Override
    public int getItemCount() {
        if(items !=null){
            return items.size();
        }
        return 0;
    }

    class DingbaoDetailViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout itemLayout;
        private ImageView pageImage;

        public DingbaoDetailViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_detail_item);
            pageImage = itemView.findViewById(R.id.iv_dingbao_detail_page);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position at the moment of the tap, which is NO_POSITION (-1) if
                    // the row is not currently bound.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
