/*
 * Lists the device's videos, one row per index, read from parallel lists. The row count comes from
 * paths, so names, sizes and durations must be at least as long; for example, position 2 shows
 * names[2], sizes[2] and durations[2].
 */
package com.lorsavio.lyricalvideomaker.india.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.reelsmaker.snake.mvmaster.mvbit.R;

import java.util.ArrayList;

/**
 * One row per device video, from parallel lists: name, size and duration shown as given.
 */
public class VideoListAdapter extends BaseAdapter {
    Context context;
    /**
     * Also the item that getItem returns, so a click handler gets the file path.
     */
    ArrayList<String> paths;
    ArrayList<String> names;
    ArrayList<String> sizes;
    ArrayList<String> durations;

    public VideoListAdapter(Context context, ArrayList<String> paths, ArrayList<String> names,
                            ArrayList<String> sizes, ArrayList<String> ids, ArrayList<String> durations) {
        this.context = context;
        this.paths = paths;
        this.names = names;
        this.sizes = sizes;
        this.durations = durations;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow list order and have no meaning of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as is; all three texts are set again below, so nothing from its
        // earlier position stays.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false);
        }
        ((TextView) row.findViewById(R.id.video_name)).setText(names.get(position));
        ((TextView) row.findViewById(R.id.video_size)).setText(sizes.get(position));
        ((TextView) row.findViewById(R.id.video_duration)).setText(durations.get(position));
        return row;
    }
}
