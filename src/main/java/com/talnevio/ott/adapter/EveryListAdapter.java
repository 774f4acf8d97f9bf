/*
 * Lists RongMeiBean.RongMeiListBean items as rows with a title and a publish time. The time comes
 * from getAdddate, which is turned into a string, formatted by DateUtil.stampToDate1 and then
 * prefixed with a fixed label. Taps on a row report its adapter position to the listener from
 * setItemClickListener. The list passed in is read by position at bind time and is not copied.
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

import com.talnevio.ott.R;
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.tool.DateUtil;

import java.util.List;

public class EveryListAdapter extends RecyclerView.Adapter{
    private LayoutInflater inflater;
    private List<RongMeiBean.RongMeiListBean> items;
    private ItemClickListener itemClickListener;

    /**
     * Set this before the list can be tapped, because the row click handler calls it with no null
     * check.
     */
    public void setItemClickListener (ItemClickListener onItemAdapterClick){
        itemClickListener = onItemAdapterClick;
    }

    /**
     * Only the inflater needs the Context here, since binding uses no resources and no image
     * loading.
     */
    public EveryListAdapter(Context context, List data){
        this.items = data;
        //创建一个视图对象加载器对象
        inflater = LayoutInflater.from(context);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //构建View对象
        View view = inflater.inflate(R.layout.every_list_item,parent,false);
        return new EveryListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EveryListViewHolder itemHolder = (EveryListViewHolder) holder;

        itemHolder.titleText.setText(items.get(position).getTitle());
        // The "" + prefix turns the getAdddate value into a String for stampToDate1, whatever its
        // type; a null wrapper value would become the text "null".
        itemHolder.dateText.setText( "发布时间：" + DateUtil.stampToDate1("" + items.get(position).getAdddate()));

    }

    @Override
    public int getItemCount() {
        if(items !=null){
            return items.size();
        }
        return 0;
    }

    class EveryListViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout itemLayout;
        private TextView titleText;
        private TextView dateText;
        public EveryListViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_every_item);
            titleText = itemView.findViewById(R.id.tv_title);
            dateText = itemView.findViewById(R.id.tv_date);
            TextView countText = itemView.findViewById(R.id.tv_content);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the position at the moment of the tap, which is NO_POSITION (-1) if
                    // the row is not bound.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
