/*
 * Shows a list of time strings as selectable rows. One position is highlighted with a drawable
 * background and white text, and the rest use no background and a grey text color.
 * selectedPosition starts at 0, so the first row is highlighted before any call. The click handler
 * only reports the tapped position and leaves the highlight unchanged, so moving the highlight
 * takes a setSelectedPosition call.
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
import com.talnevio.ott.listener.ItemClickListener;

import java.util.List;

public class SelectTimeAdapter extends RecyclerView.Adapter {

    private List<String> times;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row; any value outside 0..size-1 leaves every row unhighlighted.
     */
    private int selectedPosition=0;
    private Context context;
    private ItemClickListener itemClickListener;

    public SelectTimeAdapter(Context context,List list){
        this.context=context;
        this.times=list;
        this.inflater=LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition=selectedPosition;
        // Rebinds every row so the old highlight is cleared as well as the new one drawn.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_time_layout, parent, false);
        return new TimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TimeViewHolder itemHolder=(TimeViewHolder)holder;
        itemHolder.titleText.setText(times.get(position));

        if (selectedPosition == position) {
            itemHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_selected_time));
            itemHolder.titleText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            itemHolder.itemLayout.setBackground(null);
            itemHolder.titleText.setTextColor(context.getResources().getColor(R.color.color_53504E));
        }
    }

    @Override
    public int getItemCount() {
        return times!=null?times.size():0;
    }

    class TimeViewHolder extends RecyclerView.ViewHolder{

        private TextView titleText;
        private RelativeLayout itemLayout;

        public TimeViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout=itemView.findViewById(R.id.time_item_layout);
            titleText=itemView.findViewById(R.id.time_text);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
