/*
 * Builds rows from item_home, each with share, download and use-now buttons, and sends every
 * button tap to one OnVideoActionListener. Each call carries the row index, that row's VideoModel
 * and the tapped view, and the listener tells the buttons apart by the view. Binding only wires
 * click handlers; no video data is shown by this adapter.
 */
package com.lorsavio.lyricalvideomaker.india.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lyricalvideomaker.model.VideoModel;
import com.reelsmaker.snake.mvmaster.mvbit.R;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {


    public ArrayList<VideoModel> videos;
    public OnVideoActionListener listener;



    public VideoAdapter(Activity activity, ArrayList<VideoModel> videos, OnVideoActionListener listener) {
        this.videos = videos;
        this.listener = listener;

    }



    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.bind(position, videos.get(position), listener);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home, null);
        v.setLayoutParams(
                new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT
                )
        );
        return new VideoViewHolder(v);
    }


    /**
     * The view argument lets one callback serve all three buttons, for example by comparing
     * view.getId() with R.id.share.
     */
    public interface OnVideoActionListener {
        void onVideoAction(int position, VideoModel video, View view);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {


        private ImageView shareButton;
        private ImageView downloadButton;
        private ImageView useNowButton;



        public VideoViewHolder(View itemView) {
            super(itemView);
            shareButton = itemView.findViewById(R.id.share);
            downloadButton = itemView.findViewById(R.id.download);
            useNowButton = itemView.findViewById(R.id.useNow);



        }



        /**
         * Runs on every bind and replaces all three listeners, so a reused holder reports its new
         * position and video.
         */
        public void bind(int position, VideoModel video, OnVideoActionListener listener) {
            downloadButton.setOnClickListener(view -> listener.onVideoAction(position, video, view));
            shareButton.setOnClickListener(view -> listener.onVideoAction(position, video, view));
            useNowButton.setOnClickListener(view -> listener.onVideoAction(position, video, view));



        }
    }
}
