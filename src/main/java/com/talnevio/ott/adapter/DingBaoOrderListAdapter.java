/*
 * Renders order rows, each with a cover image loaded through Glide and five text lines for order
 * number, product name, spec, price and quantity. The String list only sets how many rows appear.
 * onBindViewHolder writes the same fixed text and the same image to every row, whatever the
 * position. One RequestOptions built in the constructor carries a rounded-corner transform and is
 * shared by every image load.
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
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.List;

public class DingBaoOrderListAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private List<String> data;
    private RequestOptions requestOptions;

    /**
     * The RequestOptions is built once here and reused on each bind, so every cover gets the same
     * rounded-corner transform with the value 10 on all corners.
     */
    public DingBaoOrderListAdapter(Context context, List<String> data){
        this.context = context;
        this.data = data;
        //创建一个视图对象加载器对象
        inflater = LayoutInflater.from(context);
        requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new GlideRoundedCornersTransform(10, GlideRoundedCornersTransform.CornerType.ALL));
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //构建View对象
        View view = inflater.inflate(R.layout.dingbao_order_list_item,parent,false);
        return new OrderListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OrderListViewHolder itemHolder = (OrderListViewHolder) holder;
        itemHolder.orderNumberText.setText("订单编号： 32132131132");
        itemHolder.productNameText.setText("商品名称： 《中国经济周刊》");
        itemHolder.specText.setText("订阅规格： 全年");
        itemHolder.priceText.setText("订阅金额： ¥480.00");
        itemHolder.quantityText.setText("订阅数量： 1");


        // Glide ties the request to the Context's lifecycle, applies the shared options and fades
        // the image in over 1000 ms. A new load into the same ImageView replaces any earlier one,
        // so recycled rows do not show a stale cover.
        Glide.with(context)
                .load("https://img.example/2022/09/15/c37d2203-e2be-4fa9-aca0-0c1389570117.jpg")
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(itemHolder.coverImage);
    }

    @Override
    public int getItemCount() {
        // Null data gives zero rows; otherwise there is one row per string, though the string
        // values are never read.
        if(data !=null){
            return data.size();
        }
        return 0;
    }

    /**
     * Holds the six views, which are looked up once per inflated row so that binding avoids
     * repeated findViewById calls; these rows have no click handling.
     */
    class OrderListViewHolder extends RecyclerView.ViewHolder{
        private ImageView coverImage;
        private TextView orderNumberText;
        private TextView productNameText;
        private TextView specText;
        private TextView priceText;
        private TextView quantityText;

        public OrderListViewHolder(View itemView) {
            super(itemView);
            orderNumberText = itemView.findViewById(R.id.tv_order_number);
            coverImage = itemView.findViewById(R.id.iv_order_cover);
            productNameText = itemView.findViewById(R.id.tv_product_name);
            specText = itemView.findViewById(R.id.tv_order_spec);
            priceText = itemView.findViewById(R.id.tv_order_price);
            quantityText = itemView.findViewById(R.id.tv_order_quantity);
        }
    }
}
