/*
 * Lists published content items in item_neirong_guanli rows. Each row shows the name, creation
 * time and device count, plus a type icon and a status icon chosen from the item's numeric codes.
 * A tap on the row layout sends its adapter position to the listener from setOnItemClickListener.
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

import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.listener.OnItemLongClickListener;
import com.talnevio.ott.bean.SearchPublishBean;

import java.util.List;

/**
 * 内容管理  列表
 */
public class NeiRongGuanLiAdapter extends RecyclerView.Adapter {

    private ItemClickListener onItemClickListener;
    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor; a null list yields zero rows.
     */
    private List<SearchPublishBean.PublishListBean> publishList;

    public NeiRongGuanLiAdapter(Context context, List publishList) {
        this.publishList = publishList;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ItemClickListener onItemAdapterClick) {
        this.onItemClickListener = onItemAdapterClick;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongAdapterClick) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_neirong_guanli, parent, false);
        return new NeiRongItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NeiRongItemHolder neiRongItemHolder = (NeiRongItemHolder) holder;
        neiRongItemHolder.publishNameText.setText(publishList.get(position).getPublishName());
        neiRongItemHolder.createTimeText.setText(publishList.get(position).getCreateTime());
        // The count is concatenated between two fixed text pieces, so a count of 12 shows the
        // prefix, then "12", then the suffix.
        neiRongItemHolder.deviceCountText.setText("覆盖设备数" + publishList.get(position).getDeviceCount() + "台");

        // Type 4 gets the jimu icon; every other type, unknown values included, gets the cover
        // icon.
        if (publishList.get(position).getPublishType() == 4) {
            neiRongItemHolder.typeIcon.setImageResource(R.drawable.public_screen_jimu);
        } else {
            neiRongItemHolder.typeIcon.setImageResource(R.drawable.public_screen_cover);
        }

        // Status -1, 0, 1 and 3 each map to one icon; any other value, 2 for example, sets no icon
        // here.
        if (publishList.get(position).getPublishStatus() == -1) {
            neiRongItemHolder.statusIcon.setImageResource(R.drawable.all_shanchu_icon);
        } else if (publishList.get(position).getPublishStatus() == 0) {
            neiRongItemHolder.statusIcon.setImageResource(R.drawable.all_daifabu_icon);
        } else if (publishList.get(position).getPublishStatus() == 1) {
            neiRongItemHolder.statusIcon.setImageResource(R.drawable.all_fabuzhong_icon);
        } else if (publishList.get(position).getPublishStatus() == 3) {
            neiRongItemHolder.statusIcon.setImageResource(R.drawable.public_cover_back_icon);
        }
    }

    @Override
    public int getItemCount() {
        return publishList != null ? publishList.size() : 0;
    }

    class NeiRongItemHolder extends RecyclerView.ViewHolder {

        private ImageView statusIcon;
        private TextView deviceCountText;
        private TextView createTimeText;
        private ImageView typeIcon;
        private View itemLayout;
        private TextView publishNameText;

        public NeiRongItemHolder(View itemView) {
            super(itemView);
            publishNameText = itemView.findViewById(R.id.tv_publish_title);
            createTimeText = itemView.findViewById(R.id.tv_create_time);
            deviceCountText = itemView.findViewById(R.id.tv_device_cover);
            typeIcon = itemView.findViewById(R.id.iv_left);
            statusIcon = itemView.findViewById(R.id.iv_status);
            itemLayout = itemView.findViewById(R.id.item_neirong_layout);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expects setOnItemClickListener to have been called before any tap.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
