/*
 * Shows local image files in a RecyclerView. Each row loads the file at paths[position] with Glide
 * and reports image taps, with the tapped view and the index, to a
 * VideoEditorActivity.OnItemClickListener. The row count comes from the count argument, not
 * paths.length, so count must not exceed the array length or binding throws
 * ArrayIndexOutOfBoundsException.
 */
package com.lorsavio.lyricalvideomaker.india.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lyricalvideomaker.india.activity.VideoEditorActivity;
import com.bumptech.glide.Glide;
import com.reelsmaker.snake.mvmaster.mvbit.R;

import java.io.File;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    Context context;
    int count = 0;
    String[] paths;
    VideoEditorActivity.OnItemClickListener listener;

    public GalleryAdapter(Context context, int count, String[] paths, VideoEditorActivity.OnItemClickListener listener) {
        this.context = context;
        this.count = count;
        this.paths = paths;
        this.listener = listener;
    }

    private void onItemClick(int position, View view) {
        // Passes the view first and the position second, the order the listener method takes.
        listener.onItemClick(view,position);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        // Glide decodes off the main thread and cancels any earlier request on the same ImageView,
        // so a recycled row does not show a stale image.
        Glide.with(context)
                .load(new File(paths[position]))
                .into(holder.image);

        // The click is set on the image view, not the whole row, so taps outside the image are not
        // reported.
        holder.image.setOnClickListener(view->onItemClick(position, view));
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_img_list_, parent, false);
        return new GalleryViewHolder(v);
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gallery);
        }
    }

}
