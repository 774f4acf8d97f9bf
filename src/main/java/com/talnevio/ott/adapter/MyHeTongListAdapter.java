/*
 * Lists the user's contracts in item_mine_hetong_list rows. Each row shows a fixed title and
 * second party, the first party's company name, the creation time, and a done or normal icon for
 * each party's status. Every row has two buttons: detail goes to the ItemClickListener and pay
 * goes to the OnItemPayClickListener. Both listeners are set together through
 * setOnItemClickListeners before any tap.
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
import com.talnevio.ott.listener.OnItemPayClickListener;
import com.talnevio.ott.bean.MyHeTongBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的合同  列表
 */
public class MyHeTongListAdapter extends RecyclerView.Adapter {

    private ItemClickListener onItemClickListener;
    private OnItemPayClickListener onItemPayClickListener;
    private LayoutInflater inflater;
    /**
     * The empty list here is always replaced by the constructor argument, so the field holds
     * whatever the caller passed, null included.
     */
    private List<MyHeTongBean.MyHeTongListBean> contractList = new ArrayList<>();

    public MyHeTongListAdapter(Context context, List<MyHeTongBean.MyHeTongListBean> contractList) {
        this.contractList = contractList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sets both listeners in one call; the holder's click handlers call them without a null check.
     */
    public void setOnItemClickListeners(ItemClickListener onItemAdapterClick, OnItemPayClickListener onItemPayAdapterClick) {
        this.onItemClickListener = onItemAdapterClick;
        this.onItemPayClickListener = onItemPayAdapterClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mine_hetong_list, parent, false);
        return new MyHeTongItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHeTongItemHolder myHeTongItemHolder = (MyHeTongItemHolder) holder;
        // The title and party B text are fixed strings; only party A, the time and the statuses
        // come from the item.
        myHeTongItemHolder.titleText.setText("信息服务合同");
        myHeTongItemHolder.partyAText.setText("甲方：" + contractList.get(position).getCompanyName());
        myHeTongItemHolder.partyBText.setText("乙方：示例单位");
        myHeTongItemHolder.createTimeText.setText("发起时间：" + contractList.get(position).getCreateTime());

        // Only the exact string "1" picks the done icon. The status getter must not return null
        // here, since equals is called on its result.
        if (contractList.get(position).getaStatus().equals("1")) {
            myHeTongItemHolder.aStatusImage.setImageResource(R.drawable.done_icon);
        } else {
            myHeTongItemHolder.aStatusImage.setImageResource(R.drawable.normal_icon);
        }

        if (contractList.get(position).getbStatus().equals("1")) {
            myHeTongItemHolder.bStatusImage.setImageResource(R.drawable.done_icon);
        } else {
            myHeTongItemHolder.bStatusImage.setImageResource(R.drawable.normal_icon);
        }

        // The signed badge follows party B's status alone: bStatus "1" shows it even when aStatus
        // is not "1".
        if (contractList.get(position).getbStatus().equals("1")) {
            myHeTongItemHolder.signedBadge.setVisibility(View.VISIBLE);
        } else {
            myHeTongItemHolder.signedBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return contractList != null ? contractList.size() : 0;
    }

    class MyHeTongItemHolder extends RecyclerView.ViewHolder {

        private View payButton;
        private TextView createTimeText;
        private ImageView bStatusImage;
        private ImageView aStatusImage;
        private View detailButton;
        private TextView titleText;
        private TextView partyAText;
        private TextView partyBText;
        private View signedBadge;

        public MyHeTongItemHolder(View itemView) {
            super(itemView);
            signedBadge = itemView.findViewById(R.id.tv_signed);
            payButton = itemView.findViewById(R.id.item_go_pay);
            createTimeText = itemView.findViewById(R.id.tv_createtime);
            bStatusImage = itemView.findViewById(R.id.iv_status_yi);
            aStatusImage = itemView.findViewById(R.id.iv_status_jia);
            detailButton = itemView.findViewById(R.id.item_go_detail);
            titleText = itemView.findViewById(R.id.tv_hetong_title);
            partyAText = itemView.findViewById(R.id.tv_party_j);
            partyBText = itemView.findViewById(R.id.tv_party_y);

            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Detail and pay both report the holder's current adapter position, so the
                    // caller tells them apart only by which listener is called.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });

            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemPayClickListener.onItemPayClick(getAdapterPosition());
                }
            });
        }
    }
}
