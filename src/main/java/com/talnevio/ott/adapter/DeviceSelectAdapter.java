/*
 * Binds a list of FindDeviceBean.FindDeviceDataBean entries to RecyclerView rows. Each row shows
 * an address, a unique code, an online-status dot and a background that marks whether the entry is
 * selected. The list passed to the constructor is kept by reference, and selection state is read
 * from each bean at bind time, so after changing a bean the caller must notify the adapter before
 * the row repaints. Row taps are passed on as the adapter position to the ItemClickListener given
 * through setItemClickListener.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevio.ott.R;
import com.talnevio.ott.bean.FindDeviceBean;
import com.talnevio.ott.listener.ItemClickListener;

import java.util.List;

public class DeviceSelectAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private List<FindDeviceBean.FindDeviceDataBean> devices;
    private ItemClickListener itemClickListener;
    /**
     * Call this before any row can be tapped, since the row's click handler calls the listener
     * without a null check.
     */
    public void setItemClickListener (ItemClickListener onItemAdapterClick){
        itemClickListener = onItemAdapterClick;
    }

    /**
     * Takes a raw List that is stored unchecked as device beans; a null list gives zero rows
     * through getItemCount.
     */
    public DeviceSelectAdapter(Context context, List data){
        this.context = context;
        this.devices = data;
        //创建一个视图对象加载器对象
        inflater = LayoutInflater.from(context);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //构建View对象
        View view = inflater.inflate(R.layout.pop_device_select_item,parent,false);
        return new DeviceSelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeviceSelectViewHolder itemHolder = (DeviceSelectViewHolder) holder;
        itemHolder.addressText.setText(devices.get(position).getAddress());
        // Only the exact string "0" selects the gray status drawable, and any other value selects
        // the ok drawable; a null from getIsOnline would throw here.
        if (devices.get(position).getIsOnline().equals("0")){
            itemHolder.statusIcon.setBackground(context.getResources().getDrawable(R.drawable.four_status_gray));
        } else {
            itemHolder.statusIcon.setBackground(context.getResources().getDrawable(R.drawable.four_status_ok));
        }
        // Both branches set a background, so a recycled row never keeps the selected look of the
        // item it showed before.
        if (devices.get(position).isSelect()){
            itemHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_device_1025));
        } else {
            itemHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_device_black));
        }
        itemHolder.codeText.setText(devices.get(position).getUniqueCode());
    }

    @Override
    public int getItemCount() {
        if(devices !=null){
            return devices.size();
        }
        return 0;
    }

    class DeviceSelectViewHolder extends RecyclerView.ViewHolder{
        private TextView addressText;
        private TextView codeText;
        private View statusIcon;
        private LinearLayout itemLayout;

        public DeviceSelectViewHolder(View itemView) {
            super(itemView);
            statusIcon = itemView.findViewById(R.id.v_status_icon);
            addressText = itemView.findViewById(R.id.tv_address);
            codeText = itemView.findViewById(R.id.tv_code);
            itemLayout = itemView.findViewById(R.id.ll_device_item);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current position, or
                    // RecyclerView.NO_POSITION (-1) if the holder is not bound, so the listener
                    // should expect -1.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
