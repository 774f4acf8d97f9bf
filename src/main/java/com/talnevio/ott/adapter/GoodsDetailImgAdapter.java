/*
 * Shows a column of product detail images, one for each URL string in the list given to the
 * constructor. Each bind does not load straight into the ImageView; instead it asks Glide to
 * download the image to a cached file. When the file is ready, its Uri is set on the row's
 * ImageView. Load start and load failure are only written to the error log. Tapping an image sends
 * its adapter position to the listener from setItemClickListener.
 */
package com.talnevio.ott.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talnevio.ott.R;
import com.talnevio.ott.listener.ItemClickListener;

import java.io.File;
import java.util.List;

public class GoodsDetailImgAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    private List<String> imageUrls;
    private ItemClickListener itemClickListener;
    /**
     * Must be called before any image is tapped, since the tap handler uses the listener without a
     * null check.
     */
    public void setItemClickListener (ItemClickListener onItemAdapterClick){
        itemClickListener = onItemAdapterClick;
    }

    public GoodsDetailImgAdapter(Context context, List data){
        this.context = context;
        this.imageUrls = data;
        //创建一个视图对象加载器对象
        inflater = LayoutInflater.from(context);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //构建View对象
        View view = inflater.inflate(R.layout.goods_detail_img_item,parent,false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder itemHolder = (ImageViewHolder) holder;
        // downloadOnly delivers a File rather than a Drawable, so setImageURI decodes the image
        // instead of Glide, and no Glide transition or transform applies.
        Glide.with(context)
                .load(imageUrls.get(position))
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        // Uri.fromFile gives a file-scheme Uri that points at Glide's downloaded
                        // copy, which setImageURI then reads.
                        Uri imageUri = Uri.fromFile(resource);//将图片转为Uri路径
                        itemHolder.image.setImageURI(imageUri);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // Only writes a log line; the ImageView is not changed while loading.
                        Log.e("testtest","onLoadStarted");
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure only a log line is written; the ImageView is not cleared and
                        // gets no error image.
                        Log.e("testtest","onLoadFailed");
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null URL list gives zero rows.
        if(imageUrls !=null){
            return imageUrls.size();
        }
        return 0;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_goods_detail);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position at the moment of the tap, which is NO_POSITION (-1) if
                    // the holder is not bound.
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
