/*
 * Binds a list of saved addresses, one row each, showing name, phone, address text and a
 * default-address tag. Tapping the row reports its adapter position through an ItemClickListener,
 * while the edit and delete buttons report it through the two callbacks of an
 * AddressActionListener, so a caller wires both listeners before the list can be tapped.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevio.ott.R;
import com.talnevio.ott.listener.AddressActionListener;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.MyAddressListBean;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<MyAddressListBean.MyAddressListDataBean> addresses;

    /**
     * The raw list is stored unchecked; its elements must be MyAddressListDataBean, or the cast
     * fails when a row is bound.
     */
    public AddressListAdapter(Context context, List data) {
        this.addresses = data;
        inflater = LayoutInflater.from(context);
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Kept apart from itemClickListener so the row body and its edit and delete buttons can lead
     * to different actions for the same position.
     */
    private AddressActionListener addressClickListener;

    public void setAddressClickListener(AddressActionListener itemClickListener) {
        this.addressClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_address, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder itemHolder = (AddressViewHolder) holder;
        itemHolder.nameView.setText(addresses.get(position).getName());
        itemHolder.phoneView.setText(addresses.get(position).getPhone());
        itemHolder.addressView.setText(addresses.get(position).getAddress());
        itemHolder.nameView.setText(addresses.get(position).getName());
        // Only the exact string "0" hides the tag and any other value shows it; getIsDefault must
        // not return null, since equals is called on its result.
        if (addresses.get(position).getIsDefault().equals("0")) {
            itemHolder.defaultTag.setVisibility(View.GONE);
        } else {
            itemHolder.defaultTag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty view instead of an exception.
        return addresses != null ? addresses.size() : 0;
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        private View itemLayout;
        private TextView editView;
        private TextView deleteView;
        private TextView nameView;
        private TextView phoneView;
        private TextView addressView;
        private View defaultTag;

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout=itemView.findViewById(R.id.address_layout);
            nameView = itemView.findViewById(R.id.address_name);
            phoneView = itemView.findViewById(R.id.address_phone);
            addressView = itemView.findViewById(R.id.address_info);
            defaultTag = itemView.findViewById(R.id.default_address_tag);
            editView = itemView.findViewById(R.id.address_item_edit);
            deleteView = itemView.findViewById(R.id.address_item_delete);
            // Each handler reads getAdapterPosition at tap time, so the reported index follows
            // inserts and removals made after the row was bound.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressClickListener.onEditClick(getAdapterPosition());
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressClickListener.onDeleteClick(getAdapterPosition());
                }
            });

        }

    }
}
