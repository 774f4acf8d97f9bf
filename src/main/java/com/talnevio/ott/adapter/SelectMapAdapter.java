/*
 * Shows map addresses in item_select_map rows from one of two sources: the suggestion results when
 * that list is set and not empty, otherwise the POI list given to the constructor. getItemCount
 * and onBindViewHolder apply the same test, so counts and rows come from the same list. A check
 * icon marks selectedPosition, and a tap reports the row position to the listener without changing
 * the mark.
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

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;

import java.util.List;

/**
 * 地址  列表
 */
public class SelectMapAdapter extends RecyclerView.Adapter {

    private ItemClickListener onItemClickListener;
    private LayoutInflater inflater;
    /**
     * Takes priority over poiList whenever it holds at least one entry.
     */
    private List<SuggestionResult.SuggestionInfo> suggestionList;
    private List<PoiInfo> poiList;

    /**
     * -1 hides every check icon; the starting value 0 marks the first row.
     */
    private int selectedPosition = 0;

    public SelectMapAdapter(Context context, List poiList) {
        this.poiList = poiList;
        inflater = LayoutInflater.from(context);
    }

    public void setSuggestionList(List<SuggestionResult.SuggestionInfo> suggestionList) {
        // Does not refresh the list; the caller must notify the adapter after switching sources.
        this.suggestionList = suggestionList;
    }

    public void setOnItemClickListener(ItemClickListener onItemAdapterClick) {
        this.onItemClickListener = onItemAdapterClick;
    }

    public void setSelectedPosition(int mCurSelectPos) {
        this.selectedPosition = mCurSelectPos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_select_map, parent, false);
        return new SelectMapItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectMapItemHolder selectMapItemHolder = (SelectMapItemHolder) holder;
        if (suggestionList != null && suggestionList.size() > 0) {
            selectMapItemHolder.addressText.setText(suggestionList.get(position).getAddress());
            // For suggestions, the second line shows the search key rather than a distance.
            selectMapItemHolder.detailText.setText(suggestionList.get(position).getKey());
        } else {
            selectMapItemHolder.addressText.setText(poiList.get(position).getAddress());
            // A distance of 0 drops the prefix. Otherwise a distance of 120 and the name "Park"
            // give "120m     Park", with five spaces.
            if (poiList.get(position).getDistance() != 0) {
                selectMapItemHolder.detailText.setText(poiList.get(position).getDistance() + "m     " + poiList.get(position).getName());
            } else {
                selectMapItemHolder.detailText.setText(poiList.get(position).getName());
            }
        }

        // Every branch sets visibility explicitly, so a recycled holder never keeps an old check.
        // INVISIBLE keeps the icon's space in the layout.
        if (selectedPosition == -1) {
            selectMapItemHolder.checkedIcon.setVisibility(View.INVISIBLE);
        } else {
            if (selectedPosition == position) {
                selectMapItemHolder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                selectMapItemHolder.checkedIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (suggestionList != null && suggestionList.size() > 0) {
            return suggestionList.size();
        } else {
            // A null or empty POI list gives zero rows.
            return poiList != null && poiList.size() > 0 ? poiList.size() : 0;
        }
    }

    class SelectMapItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TextView addressText;
        private TextView detailText;
        private ImageView checkedIcon;

        public SelectMapItemHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_select_map_layout);
            addressText = itemView.findViewById(R.id.tv_address);
            detailText = itemView.findViewById(R.id.tv_detail);
            checkedIcon = itemView.findViewById(R.id.iv_checked);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
