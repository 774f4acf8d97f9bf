/*
 * Shows BaoKanListBean.BaoKanListDataListBean items as rows with a cover image, a readings name
 * and a version. Glide fetches each cover from a fixed base joined with getIconPath, using
 * per-bind options with a rounded-corner transform and a 1000 ms cross-fade. The list from the
 * constructor is kept by reference and read by position at bind time. These rows have no click
 * handling.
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
import com.talnevio.ott.bean.BaoKanListBean;
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.List;

public class DingbaoRightAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private List<BaoKanListBean.BaoKanListDataListBean> items;

    /**
     * Accepts a raw List that is stored as list beans; a null list gives zero rows.
     */
    public DingbaoRightAdapter(Context context, List data){
        this.context = context;
        this.items = data;
        //创建一个视图对象加载器对象
        inflater = LayoutInflater.from(context);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //构建View对象
        View view = inflater.inflate(R.layout.dingbao_order_item,parent,false);
        return new DingbaoRightViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DingbaoRightViewHolder itemHolder = (DingbaoRightViewHolder) holder;
        // The options are rebuilt on every bind, so each load carries exactly one rounded-corner
        // transform.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(20, GlideRoundedCornersTransform.CornerType.ALL));
        // String concatenation turns a null icon path into the text "null", so the load then
        // targets a path ending in that text.
        Glide.with(context)
                .load("https://subscribe.example/mobileSubscribe/" + items.get(position).getIconPath())
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(itemHolder.coverImage);
        // Name and version are both set on each bind, so a recycled row never keeps text from its
        // previous item.
        itemHolder.nameText.setText(items.get(position).getReadingsName());
        itemHolder.versionText.setText(items.get(position).getVersion());
    }

    @Override
    public int getItemCount() {
        if(items !=null){
            return items.size();
        }
        return 0;
    }

    class DingbaoRightViewHolder extends RecyclerView.ViewHolder{
        private ImageView coverImage;
        private TextView nameText;
        private TextView versionText;

        public DingbaoRightViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_cover);
            versionText = itemView.findViewById(R.id.tv_version);
            nameText = itemView.findViewById(R.id.tv_readings_name);
        }
    }
}
