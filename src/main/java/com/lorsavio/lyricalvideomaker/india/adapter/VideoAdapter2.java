/*
 * Feeds a RecyclerView grid from a list of VideoModel entries, using two row types told apart by
 * null. Video rows show the title and have Picasso fetch the thumbnail; ad rows inflate their slot
 * layout and bind nothing.
 */
package com.lorsavio.lyricalvideomaker.india.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lyricalvideomaker.model.VideoModel;
import com.reelsmaker.snake.mvmaster.mvbit.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of searched videos: thumbnail and title. A null entry in the list is an ad slot.
 */
public class VideoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType and checked in onCreateViewHolder to pick the layout.
     */
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_AD = 1;

    Activity activity;
    /**
     * The caller's list itself, not a copy, so changes the caller makes show on the next bind.
     */
    ArrayList<VideoModel> videos;

    public VideoAdapter2(Activity activity, ArrayList<VideoModel> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    /**
     * Only swaps the reference; the grid redraws after the caller notifies the adapter.
     */
    public void setVideoList(ArrayList<VideoModel> videos) {
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, [video, null, video] gives types 0, 1, 0.
        return videos.get(position) == null ? TYPE_AD : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_AD) {
            return new AdViewHolder(inflater.inflate(R.layout.item_ad_slot, parent, false));
        }
        return new VideoViewHolder(inflater.inflate(R.layout.item_video_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Decided by holder class, so an ad holder is never bound and never reads its null entry.
        if (holder instanceof VideoViewHolder) {
            VideoModel video = videos.get(position);
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            videoHolder.title.setText(video.getTitle());
            // Picasso loads in the background and sets the image later; a new request for the same
            // ImageView replaces the old one when a row is recycled.
            Picasso.get().load(video.getThumbnail()).into(videoHolder.thumb);
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView title;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.video_thumb);
            title = itemView.findViewById(R.id.video_title);
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
