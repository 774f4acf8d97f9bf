/*
 * Draws a vertical list of category names from BaoKanTypeBean.BaoKanTypeDataListBean entries and
 * highlights one of them. selectedPosition drives the highlight: the matching row gets the theme
 * text color on a white background, and every other row gets a gray background and muted text. Row
 * taps are reported through itemClickListener with the adapter position.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.bean.BaoKanTypeBean;
import com.talnevio.ott.listener.ItemClickListener;

import java.util.List;

public class DingbaoLeftAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private List<BaoKanTypeBean.BaoKanTypeDataListBean> categories;
    private ItemClickListener itemClickListener;

    /**
     * Index of the highlighted row; as an int field it starts at 0, so the first row is
     * highlighted until this value changes.
     */
    private int selectedPosition;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //构建View对象
        View view = inflater.inflate(R.layout.dingbao_left_item,parent,false);
        return new DingbaoLeftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DingbaoLeftViewHolder itemHolder = (DingbaoLeftViewHolder) holder;

        RequestOptions requestOptions = new RequestOptions();
        itemHolder.nameText.setText(categories.get(position).getTypeName());

        // Both branches set the text color and the background, so a recycled row always gains or
        // loses the highlight to match its new position. Changing the selection needs a rebind of
        // both the old row and the new row.
        if (selectedPosition == position) {
            itemHolder.nameText.setTextColor(context.getResources().getColor(R.color.theme_color));
            itemHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            itemHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.qianhuise));
            itemHolder.nameText.setTextColor(context.getResources().getColor(R.color.black_50));
        }
    }

    @Override
    public int getItemCount() {
        // Null categories give zero rows.
        if(categories !=null){
            return categories.size();
        }
        return 0;
    }

    class DingbaoLeftViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout itemLayout;
        private TextView nameText;

        public DingbaoLeftViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_dingbao_type);
            itemLayout = itemView.findViewById(R.id.rl_left_item);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position at the moment of the tap; this is NO_POSITION (-1) if
                    // the holder has been detached from its data.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
