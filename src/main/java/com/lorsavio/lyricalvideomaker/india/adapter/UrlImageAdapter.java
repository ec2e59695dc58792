/*
 * Binds a list of image URLs to rows inflated from recycimagess and hands each load to Picasso's
 * shared instance. The list reference is kept, not copied, so the count follows the caller's list.
 */
package com.lorsavio.lyricalvideomaker.india.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.reelsmaker.snake.mvmaster.mvbit.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows one image per URL, loaded with Picasso. Each row has a progress bar until its image
 * arrives or fails to load.
 */
public class UrlImageAdapter extends RecyclerView.Adapter<UrlImageAdapter.ImageViewHolder> {
    Context context;
    ArrayList<String> urls;
    LayoutInflater inflater;

    public UrlImageAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
        // Built from the constructor's context; onCreateViewHolder inflates from the parent's
        // context instead.
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // The progress bar is hidden once the load ends, on success or error.
        Picasso.get().load(urls.get(position)).into(holder.image, new Callback() {
            @Override
            public void onSuccess() {
                // Picasso calls back on the main thread, so the view can be changed here directly.
                holder.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(Exception e) {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycimagess, parent, false);
        return new ImageViewHolder(v);
    }


    /**
     * A non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ProgressBar progressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            progressBar = itemView.findViewById(R.id.pBar);

        }
    }

}
