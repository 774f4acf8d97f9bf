/*
 * Shows monitoring tasks as cards with name, code, location, date range, type and a picture loaded
 * from the bean's image content. One type flag, set through setType, switches the action label for
 * every row at once. Three callbacks share the holder: taps on the detail area, the navigation
 * view and the picture each send the adapter position to their own listener.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.bean.JianBoMineRenWuBean;
import com.talnevio.ott.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 监播任务列表
 */
public class JianBoRenWuListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ItemClickListener itemClickListener;
    private LayoutInflater inflater;
    /**
     * The constructor overwrites this initial empty list with its argument. A null argument makes
     * getItemCount return zero.
     */
    private List<JianBoMineRenWuBean.JianBoMineRenWuDataBean> data = new ArrayList();
    /**
     * Only 1 has a meaning in bind; any other value, including the default 0, falls to the second
     * label. setType only assigns the field, so rows already on screen keep their label until the
     * caller notifies the adapter.
     */
    private int type = 0;//1.已领取
    private ItemClickListener navListener;
    private ItemClickListener imgListener;

    public JianBoRenWuListAdapter(Context context, List<JianBoMineRenWuBean.JianBoMineRenWuDataBean> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setItemClickListener(ItemClickListener onItemAdapterClick) {
        this.itemClickListener = onItemAdapterClick;
    }

    public void setNavListener(ItemClickListener daohangOnItemAdapterClick) {
        this.navListener = daohangOnItemAdapterClick;
    }

    public void setImgListener(ItemClickListener imgItemClick) {
        this.imgListener = imgItemClick;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_jianbo_renwu, parent, false);
        return new JianBoRenWuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final JianBoRenWuViewHolder itemHolder = (JianBoRenWuViewHolder) holder;
        itemHolder.taskNameText.setText(data.get(position).getJb_task_name());
        itemHolder.codeText.setText(data.get(position).getUnique_code());
        itemHolder.locationText.setText(data.get(position).getLocation());
        // Start and end dates are joined with a fixed separator. A missing date shows as "null"
        // through string concatenation.
        itemHolder.dateText.setText(data.get(position).getStart_date() + "至" + data.get(position).getEnd_date());
        itemHolder.typeText.setText(data.get(position).getJb_type());
        // The placeholder shows while the image loads, and the one-second cross-fade runs once it
        // arrives. The source is whatever getImage_content returns.
        Glide.with(context)
                .load(data.get(position).getImage_content())
                .placeholder(R.mipmap.defalt_img)
                .transition(DrawableTransitionOptions.withCrossFade(1000))
                .into(itemHolder.imageView);

        // The flag is checked on every bind, so each row shows the label for the flag value at its
        // last bind.
        if (type == 1) {
            itemHolder.actionText.setText("做任务");
        } else {
            itemHolder.actionText.setText("领取任务");
        }

    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        } else {
            return 0;
        }
    }

    class JianBoRenWuViewHolder extends RecyclerView.ViewHolder {
        private TextView taskNameText;
        private TextView locationText;
        private TextView codeText;
        private TextView dateText;
        private View detailView;
        private View navView;
        private TextView actionText;
        private TextView typeText;
        private ImageView imageView;

        public JianBoRenWuViewHolder(View itemView) {
            super(itemView);
            taskNameText = itemView.findViewById(R.id.task_name_text);
            locationText = itemView.findViewById(R.id.location_text);
            dateText = itemView.findViewById(R.id.task_date_text);
            codeText = itemView.findViewById(R.id.unique_code_text);
            detailView = itemView.findViewById(R.id.detail_view);
            navView = itemView.findViewById(R.id.nav_view);
            actionText = itemView.findViewById(R.id.action_text);
            typeText = itemView.findViewById(R.id.type_text);
            imageView = itemView.findViewById(R.id.task_image);

            // All three click handlers are wired once per holder and read the position at tap
            // time. Each listener must be set before its view can be tapped, and the position may
            // be NO_POSITION during a pending update.
            navView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navListener.onItemClick(getAdapterPosition());
                }
            });

            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

}
