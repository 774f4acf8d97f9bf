/*
 * Binds each news item of a caller-supplied list to a row of item_xinwenyan_main: an optional
 * rounded thumbnail loaded by Glide, the title, the source with a formatted date, and a badge on
 * the first row only. onCreateViewHolder inflates the row and onBindViewHolder fills it from the
 * item at that position. A tap on a row's layout is reported by adapter position to the listener
 * given through setOnItemClickListener.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.RongMeiBean;
import com.talnevio.ott.tool.DateUtil;
import com.talnevio.ott.view.GlideRoundedCornersTransform;

import java.util.List;

public class MainXinwenyanListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ItemClickListener onItemClickListener;
    private LayoutInflater inflater;
    private RequestOptions glideOptions;
    /**
     * Holds the list the constructor received, not a copy, so the caller's later edits to it show
     * after a notify call.
     */
    private List<RongMeiBean.RongMeiListBean> rongMeiList;

    public MainXinwenyanListAdapter(Context context, List rongMeiList) {
        this.context = context;
        this.rongMeiList = rongMeiList;
        inflater = LayoutInflater.from(context);
        glideOptions = new RequestOptions();
        // Built once and applied to every thumbnail load, so all rows share one rounded-corner
        // transform instead of a new options object per bind.
        glideOptions.optionalTransform(new GlideRoundedCornersTransform(10, GlideRoundedCornersTransform.CornerType.ALL));
    }

    public void setOnItemClickListener(ItemClickListener onItemAdapterClick) {
        this.onItemClickListener = onItemAdapterClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_xinwenyan_main, parent, false);
        return new MainXinwenyanItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MainXinwenyanItemHolder mainXinwenyanItemHolder = (MainXinwenyanItemHolder) holder;
        // An empty or null thumb URL hides the image view. VISIBLE is set again here because a
        // recycled holder may come from a row that hid it.
        if (!TextUtils.isEmpty(rongMeiList.get(position).getThumb())) {
            mainXinwenyanItemHolder.thumbImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(rongMeiList.get(position).getThumb()).apply(glideOptions)
                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                    .into(mainXinwenyanItemHolder.thumbImage);
        } else {
            mainXinwenyanItemHolder.thumbImage.setVisibility(View.GONE);
        }
        mainXinwenyanItemHolder.titleText.setText(rongMeiList.get(position).getTitle());
        // The same title goes to both title views, and the next two statements fill both
        // source-date views with identical text.
        mainXinwenyanItemHolder.secondTitleText.setText(rongMeiList.get(position).getTitle());

        // Joins the source and the converted add date with two spaces. The date is turned into a
        // string first because stampToDate takes a string, so an item from source "A" shows "A"
        // and two spaces followed by stampToDate's output.
        mainXinwenyanItemHolder.copyfromDateText.setText(rongMeiList.get(position).getCopyfrom() + "  " +
                DateUtil.stampToDate("" + rongMeiList.get(position).getAdddate()));
        mainXinwenyanItemHolder.copyfromDateAltText.setText(rongMeiList.get(position).getCopyfrom() + "  " +
                DateUtil.stampToDate("" + rongMeiList.get(position).getAdddate()));
        // Only position 0 shows the top badge. The else branch hides it again on holders recycled
        // from the first row.
        if (position == 0) {
            mainXinwenyanItemHolder.topBadge.setVisibility(View.VISIBLE);
        } else {
            mainXinwenyanItemHolder.topBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. onBindViewHolder reads the list without a check, but
        // RecyclerView only calls it for positions below this count.
        return rongMeiList != null ? rongMeiList.size() : 0;
    }

    class MainXinwenyanItemHolder extends RecyclerView.ViewHolder {

        private TextView copyfromDateText;
        private ImageView thumbImage;
        private TextView titleText;
        private RelativeLayout itemLayout;
        private TextView copyfromDateAltText;
        private TextView secondTitleText;
        private View topBadge;

        public MainXinwenyanItemHolder(View itemView) {
            super(itemView);
            topBadge = itemView.findViewById(R.id.tv_top);
            itemLayout = itemView.findViewById(R.id.item_xinwenyan_layout);
            copyfromDateText = itemView.findViewById(R.id.tv_copyfrom_date);
            titleText = itemView.findViewById(R.id.tv_title);
            thumbImage = itemView.findViewById(R.id.iv_thumb);
            copyfromDateAltText = itemView.findViewById(R.id.tv_copyfrom_date2);
            secondTitleText = itemView.findViewById(R.id.tv_title2);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes getAdapterPosition as is, which RecyclerView reports as NO_POSITION
                    // (-1) while the row is being removed. The listener must have been set before
                    // the first tap.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
