/*
 * Renders the answer options of a choice question from XuanZeBean items, each as a row with text,
 * a status icon and a background. Before submission, a row's look follows isSelect(). After
 * setAnswerSubmitted(true), it follows getType(), and that call rebinds every row through
 * notifyDataSetChanged. Row taps report the adapter position to the listener from
 * setOnItemClickListener.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.XuanZeBean;

import java.util.List;

public class XuanZeListAdapter extends RecyclerView.Adapter {
    private Context context;

    private LayoutInflater inflater;
    private List<XuanZeBean> data;
    private ItemClickListener clickListener;

    private boolean answerSubmitted = false;  //是否已提交答案

    /**
     * The raw List is read as XuanZeBean elements at bind time, and this same list is read on each
     * bind, so changes to isSelect() show once the caller notifies the adapter.
     */
    public XuanZeListAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ItemClickListener onItemAdapterClick) {
        clickListener = onItemAdapterClick;
    }

    /**
     * Redraws all rows because the flag changes how every option is shown, not just one. Passing
     * false returns the rows to the selection view.
     */
    public void setAnswerSubmitted(boolean submitAnswer) {
        answerSubmitted = submitAnswer;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_xuanze, parent, false);

        RecyclerView.ViewHolder holder = new XuanZeViewHolder(itemView);

        return holder;
    }

    /**
     * Each branch sets icon visibility, icon image, text color and background together, because
     * holders are recycled and any property left unset would keep the previous option's look.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        XuanZeViewHolder viewHolder = (XuanZeViewHolder) holder;

        viewHolder.nameView.setText(data.get(position).getName());  //设置选项文字信息

        if (answerSubmitted) {   //已提交答案，按选项类型显示结果
            // Type 1 gets the right-answer icon and colors, and type 2 gets the wrong-answer ones.
            // Any other type makes the icon INVISIBLE, so it still takes up its space in the row.
            if (data.get(position).getType() == 1) {
                viewHolder.iconView.setImageResource(R.mipmap.ic_answer_right);
                viewHolder.iconView.setVisibility(View.VISIBLE);

                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_option_right));
                viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_option_right);
            } else if (data.get(position).getType() == 2) {
                viewHolder.iconView.setImageResource(R.mipmap.ic_answer_wrong);
                viewHolder.iconView.setVisibility(View.VISIBLE);

                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_option_wrong));
                viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_option_wrong);
            } else {
                viewHolder.iconView.setVisibility(View.INVISIBLE);
                viewHolder.iconView.setImageResource(R.mipmap.ic_status_done);

                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_option_normal));
                viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_option_normal);
            }


        } else { //未提交答案，按是否选中显示
            // Before submission the icon is GONE in both states, so selected and unselected
            // options differ only in text color and background.
            if (!data.get(position).isSelect()) {   //未选中的选项
                viewHolder.iconView.setVisibility(View.GONE);
                viewHolder.iconView.setImageResource(R.mipmap.ic_status_done);

                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_option_normal));
                viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_option_normal);
            } else {  //选中的选项
                viewHolder.iconView.setVisibility(View.GONE);
                viewHolder.iconView.setImageResource(R.mipmap.ic_status_done);

                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_option_selected));
                viewHolder.itemLayout.setBackgroundResource(R.drawable.bg_option_selected);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            // A null list shows no options.
            return data.size();
        } else {
            return 0;
        }
    }

    class XuanZeViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TextView nameView;
        private ImageView iconView;

        public XuanZeViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iv_icon);
            itemLayout = itemView.findViewById(R.id.layout_option);
            nameView = itemView.findViewById(R.id.tv_name);

            // setOnItemClickListener must be called before any option is tapped, since the handler
            // calls the listener without a null check. Taps are still reported after submission.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            });
        }

    }
}
