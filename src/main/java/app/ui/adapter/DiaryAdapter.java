/*
 * Binds each Note to an inflated row showing the date, the text and an optional picture loaded by
 * Glide. Taps are reported by adapter position, so the listener looks the note up in the same
 * list.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Note;

import com.alrilia.lovecounter2.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Lists diary notes: the date text, the body and the picture's uri (empty when there is
 * none). Tapping a note asks the listener for its options.
 */
public class DiaryAdapter extends RecyclerView.Adapter<DiaryAdapter.DiaryHolder> {
    public final Context context;
    /**
     * Held by reference: callers change this list and then notify the adapter, because no copy is
     * made.
     */
    public final List<Note> notes;
    public final OptionListener listener;

    public interface OptionListener {
        void showItemOptions(int position);
    }

    public DiaryAdapter(Context context, List<Note> notes, OptionListener listener) {
        this.context = context;
        this.notes = notes;
        this.listener = listener;
    }

    @NonNull
    @Override
    public DiaryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // gives the row its layout params.
        return new DiaryHolder(LayoutInflater.from(context).inflate(R.layout.item_diary, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DiaryHolder holder, int position) {
        Note note = notes.get(position);
        holder.tvDate.setText(note.date);
        holder.tvText.setText(note.text);
        // imagePath must not be null, or equals throws. An empty path means no picture.
        if (note.imagePath.equals("")) {
            holder.ivImage.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because holders are recycled: a row that hid its
            // image for one note must show it again for the next.
            holder.ivImage.setVisibility(View.VISIBLE);
            // Glide loads asynchronously and crops the image to fill the view; reusing the view
            // cancels an earlier pending load into it.
            Glide.with(context).load(note.imagePath).centerCrop().into(holder.ivImage);
        }
        // The position is read at tap time, not bind time, so a row that moved since binding still
        // reports its current index.
        holder.itemView.setOnClickListener(v -> listener.showItemOptions(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    public static class DiaryHolder extends RecyclerView.ViewHolder {
        public final TextView tvDate;
        public final TextView tvText;
        public final ImageView ivImage;

        public DiaryHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_item_diary_date);
            tvText = itemView.findViewById(R.id.tv_item_diary_text);
            ivImage = itemView.findViewById(R.id.iv_item_diary_image);
        }
    }
}
