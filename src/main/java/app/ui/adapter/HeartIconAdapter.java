/*
 * Builds a grid of fixed-size square cells, each showing one ScoreRecord's drawable. A tap hands
 * back the record object itself, not a position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ScoreRecord;

import com.alrilia.lovecounter2.R;

import java.util.List;

/**
 * The heart icon grid: drawableId holds each icon's drawable id. Every cell is itemSize pixels square;
 * tapping one hands its record to the listener.
 */
public class HeartIconAdapter extends RecyclerView.Adapter<HeartIconAdapter.IconHolder> {
    public final Context context;
    public final List<ScoreRecord> icons;
    /**
     * A size in pixels, applied to both width and height of every cell.
     */
    public final int itemSize;
    public final IconSelectListener listener;

    public interface IconSelectListener {
        void onIconSelected(ScoreRecord item);
    }

    public HeartIconAdapter(Context context, List<ScoreRecord> icons, int itemSize, IconSelectListener listener) {
        this.context = context;
        this.icons = icons;
        this.itemSize = itemSize;
        this.listener = listener;
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_heart_icon, parent, false);
        // The params exist because inflate was given the parent. Setting both dimensions to
        // itemSize, for example 120, makes every cell 120 by 120 pixels whatever the layout file
        // says.
        view.getLayoutParams().width = itemSize;
        view.getLayoutParams().height = itemSize;
        return new IconHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, int position) {
        ScoreRecord item = icons.get(position);
        // drawableId must be a valid drawable resource id, or setImageResource fails.
        holder.ivIcon.setImageResource(item.drawableId);
        // The record is captured at bind time. That is exact here because the listener gets the
        // object, not an index that could shift.
        holder.itemView.setOnClickListener(v -> listener.onIconSelected(item));
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    public static class IconHolder extends RecyclerView.ViewHolder {
        public final ImageView ivIcon;

        public IconHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_item_heart_icon);
        }
    }
}
