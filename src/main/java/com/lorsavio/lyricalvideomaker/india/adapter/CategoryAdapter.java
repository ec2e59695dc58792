/*
 * Shows category titles in a RecyclerView and reports taps. A tap records the row index in
 * selectedPosition, then passes that index and the whole list to the registered
 * OnCategoryClickListener. The adapter keeps the caller's list reference, so the item count
 * follows that list.
 */
package com.lorsavio.lyricalvideomaker.india.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lyricalvideomaker.model.CategoryImg;
import com.reelsmaker.snake.mvmaster.mvbit.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Index of the last tapped row, public so callers can read it; it is 0 before any tap.
     */
    public int selectedPosition = 0;
    ArrayList<CategoryImg> categories;
    OnCategoryClickListener listener;

    public CategoryAdapter(Context context, ArrayList<CategoryImg> categories) {
        this.categories = categories;
    }

    /**
     * setOnCategoryClickListener must be called before the first tap, because listener is used
     * without a null check.
     */
    private void selectItem(int position, View view) {
        selectedPosition = position;
        listener.onCategoryClick(position, categories);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        CategoryImg category = categories.get(position);
        holder.title.setText(category.getCategory());


        if (selectedPosition == position) {
            holder.divider.setVisibility(View.GONE);

        } else {
            holder.divider.setVisibility(View.GONE);
        }


        // Reports the position captured at bind time; when a row is reused, rebinding replaces
        // this listener with one for its new position.
        holder.itemView.setOnClickListener(view -> {
            selectItem(position, view);
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(v);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }


    public interface OnCategoryClickListener {
        public void onCategoryClick(int position, ArrayList<CategoryImg> categories);
    }

    /**
     * Looks up the title and divider once per inflated row so binding does not search the view
     * tree again.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private View divider;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            ImageView categoryImage = itemView.findViewById(R.id.cat_img);
            title = itemView.findViewById(R.id.cat_title);
            divider = itemView.findViewById(R.id.view);


        }
    }

}
