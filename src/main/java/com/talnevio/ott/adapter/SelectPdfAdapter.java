/*
 * Lists PDF file entries in a RecyclerView, one row per PdfInfoBean showing its name, a formatted
 * size and a time string, and reports row taps by position. The list passed to the constructor is
 * held by reference and read on every bind, so the caller changes it and then notifies the
 * adapter. A null list shows no rows. Taps go to the listener from setItemClickListener, which
 * must be set before the first tap because the handler calls it without a check.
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
import com.talnevio.ott.listener.ItemClickListener;
import com.talnevio.ott.bean.PdfInfoBean;
import com.talnevio.ott.tool.FileUtils;

import java.util.List;

public class SelectPdfAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * Backing rows; getItemCount returns 0 when this is null.
     */
    private List<PdfInfoBean> pdfList;
    private ItemClickListener itemClickListener;

    public SelectPdfAdapter(Context context, List list){
        this.pdfList=list;
        this.inflater=LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_pdf_layout, parent, false);
        return new PdfViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PdfViewHolder itemHolder=(PdfViewHolder)holder;
        // The raw file size goes through FileUtils.formetFileSize for display, while the name and
        // time are shown unchanged.
        itemHolder.sizeText.setText(FileUtils.formetFileSize(pdfList.get(position).getFileSize()));
        itemHolder.nameText.setText(pdfList.get(position).getFileName());
        itemHolder.timeText.setText(pdfList.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        return pdfList!=null?pdfList.size():0;
    }

    class PdfViewHolder extends RecyclerView.ViewHolder{

        private View itemLayout;
        private TextView nameText;
        private TextView sizeText;
        private TextView timeText;

        public PdfViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout=itemView.findViewById(R.id.select_pdf_item_layout);
            sizeText=itemView.findViewById(R.id.select_pdf_size_text);
            timeText=itemView.findViewById(R.id.select_pdf_time_text);
            nameText=itemView.findViewById(R.id.item_pdf_name_text);
            // Only the row layout is clickable. The position is read when tapped, so it follows
            // the row after inserts or removals.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
