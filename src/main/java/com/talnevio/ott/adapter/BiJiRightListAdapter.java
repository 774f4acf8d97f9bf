/*
 * Lists a reader's notes, each with its label, a date line, the source title with its date and
 * layout number, the noted text and, for annotations, the remark. Row taps and long presses are
 * reported by adapter position to two caller-supplied listeners.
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
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.listener.OnItemLongClickListener;
import com.talnevio.ott.bean.ImportBean;

import java.util.List;

public class BiJiRightListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<ImportBean.NoteListBean> notes;

    /**
     * The raw list is stored unchecked; its elements must be ImportBean.NoteListBean, or the cast
     * fails at bind time.
     */
    public BiJiRightListAdapter(Context context, List data) {
        this.notes = data;
        inflater = LayoutInflater.from(context);
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private OnItemLongClickListener itemLongClickListener;

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_biji_right_note, parent, false);
        return new RightNoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RightNoteViewHolder itemHolder = (RightNoteViewHolder) holder;
        // Type "1" is an underline without remark; otherwise it is an annotation
        if (notes.get(position).getType().equals("1")){
            // Hiding the remark block for type "1" matters for recycled holders that last showed
            // an annotation; getType must not return null since equals is called on it.
            itemHolder.remarkLayout.setVisibility(View.GONE);
            // The date line carries a different fixed prefix for each type, followed by the
            // creation time.
            itemHolder.dateView.setText("划线于"+notes.get(position).getCreateTime());
        }else {
            itemHolder.remarkLayout.setVisibility(View.VISIBLE);
            itemHolder.remarkView.setText(notes.get(position).getRemark());
            itemHolder.dateView.setText("批注于"+notes.get(position).getCreateTime());
        }
        // Each "/huanhang" marker in the stored text becomes a blank line, e.g. "ab/huanhangcd"
        // displays as "ab", an empty line, then "cd".
        String content=notes.get(position).getContent().replace("/huanhang","\n\n");
        itemHolder.contentView.setText(content);
        itemHolder.titleView.setText(notes.get(position).getMainTitle());
        // Joins the date, fixed characters and the layout index into one string, e.g. a layout
        // index of 3 appears as 第3版 right after the date.
        itemHolder.pageView.setText(notes.get(position).getDate()+"第"+notes.get(position).getLayoutIndex()+"版");
        itemHolder.labelView.setText(notes.get(position).getLabelName());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return notes != null ? notes.size() : 0;
    }

    class RightNoteViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private LinearLayout remarkLayout;
        private TextView labelView;
        private TextView dateView;
        private TextView pageView;
        private TextView titleView;
        private TextView contentView;
        private TextView remarkView;

        public RightNoteViewHolder(@NonNull View itemView) {
            super(itemView);
            remarkLayout = itemView.findViewById(R.id.remark_layout);
            labelView = itemView.findViewById(R.id.biji_right_label);
            dateView = itemView.findViewById(R.id.biji_right_date);
            pageView = itemView.findViewById(R.id.biji_right_page);
            titleView = itemView.findViewById(R.id.biji_right_title);
            contentView = itemView.findViewById(R.id.biji_right_content);
            remarkView = itemView.findViewById(R.id.biji_right_remark);
            itemLayout = itemView.findViewById(R.id.biji_right_item_layout);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
            // Returning true consumes the long press, so the click listener does not also fire for
            // the same gesture; the long-click listener must be set before use, as it is called
            // without a check.
            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(getAdapterPosition());
                    return true;
                }
            });
        }

    }
}
