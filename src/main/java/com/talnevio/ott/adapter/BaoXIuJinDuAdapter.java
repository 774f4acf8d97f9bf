/*
 * Lists repair orders with their code, time and contact, each prefixed by a fixed label, plus a
 * state icon chosen from the order's numeric state. Tapping a row passes its adapter position to
 * the ItemClickListener set by the caller.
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
import com.talnevio.ott.bean.BaoXiuListBean;

import java.util.ArrayList;
import java.util.List;

public class BaoXIuJinDuAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * The empty list here is replaced by whatever the constructor receives, which may be null;
     * getItemCount covers that case.
     */
    private List<BaoXiuListBean.BaoXieListDataBean> items = new ArrayList<>();

    public BaoXIuJinDuAdapter(Context context, List<BaoXiuListBean.BaoXieListDataBean> data) {
        this.items = data;
        inflater = LayoutInflater.from(context);
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_baoxiu_jindu, parent, false);
        return new ProgressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProgressViewHolder itemHolder = (ProgressViewHolder) holder;
        // Each text is a fixed label joined directly to the bean value by string concatenation,
        // with no separator.
        itemHolder.codeView.setText("报修单" + items.get(position).getBaoxiu_code());
        itemHolder.timeView.setText("报修时间：" + items.get(position).getBaoxiu_time());
        itemHolder.nameView.setText("报修人：" + items.get(position).getBaoxiu_name());
        // States 1 to 4 select the pending, processing, processed and evaluated icons in turn,
        // e.g. state 3 shows icon_baoxiu_jindu_processed; any other value leaves the image view
        // unchanged.
        if (items.get(position).getBaoxiu_state() == 1) {
            itemHolder.stateIcon.setImageResource(R.mipmap.icon_baoxiu_jindu_pending);
        }else if (items.get(position).getBaoxiu_state() == 2) {
            itemHolder.stateIcon.setImageResource(R.mipmap.icon_baoxiu_jindu_processing);
        }else if (items.get(position).getBaoxiu_state() == 3) {
            itemHolder.stateIcon.setImageResource(R.mipmap.icon_baoxiu_jindu_processed);
        }else if (items.get(position).getBaoxiu_state() == 4) {
            itemHolder.stateIcon.setImageResource(R.mipmap.icon_baoxiu_jindu_evaluated);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        private View itemLayout;
        private TextView codeView;
        private TextView timeView;
        private TextView nameView;
        private ImageView stateIcon;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.baoxiu_jindu_layout);
            codeView = itemView.findViewById(R.id.baoxiu_info_code);
            stateIcon= itemView.findViewById(R.id.state_icon);
            nameView = itemView.findViewById(R.id.baoxiu_info_contact);
            timeView = itemView.findViewById(R.id.baoxiu_info_time);
            // The whole row is the tap target; the listener must be set before the first tap since
            // it is called without a check.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }

    }

}
