/*
 * Binds each Price item into a grid cell that shows its drawable through Glide. A tap reports the
 * cell's current position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Price;

import com.alrilia.lovecounter2.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid of background choices: each item shows the drawable in Price.drawableId. A tap hands the
 * position to the listener.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {

    public interface OnWallpaperClickListener {
        void onWallpaperClick(int position);
    }

    public final Context context;
    public final List<Price> prices;
    public final OnWallpaperClickListener listener;

    public WallpaperAdapter(Context context, List<Price> prices, OnWallpaperClickListener listener) {
        this.context = context;
        this.prices = prices;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide loads the resource id asynchronously and centre-crops it, so images of any aspect
        // ratio fill the cell.
        Glide.with(context).load(prices.get(position).drawableId).centerCrop().into(holder.ivWallpaper);
        // The position is read at tap time, so the listener indexes prices as it is now, not as it
        // was when bound.
        holder.itemView.setOnClickListener(v -> listener.onWallpaperClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return prices.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivWallpaper;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivWallpaper = itemView.findViewById(R.id.iv_wallpaper);
        }
    }
}
