/*
 * Binds Badge items into rows with date and title, and shows the overflow icon only on rows whose
 * editable flag is 1. A tap on the icon passes the row's current position and the tapped view to
 * the listener, which can anchor a popup to it.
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

import app.model.Badge;

import com.alrilia.lovecounter2.R;

import java.util.List;

/**
 * Lists events: the dd-MM-yyyy date and the title. Only the user's own events (editable 1, stored
 * with a row id) offer the edit/delete menu; generated ones (editable 0) have none.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventHolder> {
    public final Context context;
    /**
     * The same list the caller edits; positions given to the listener index into it.
     */
    public final List<Badge> events;
    public final EventMenuListener listener;

    public interface EventMenuListener {
        void showItemMenu(int pos, View view);
    }

    public EventAdapter(Context context, List<Badge> events, EventMenuListener listener) {
        this.context = context;
        this.events = events;
        this.listener = listener;
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EventHolder(LayoutInflater.from(context).inflate(R.layout.item_event, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventHolder holder, int position) {
        Badge event = events.get(position);
        holder.tvDate.setText(event.date);
        holder.tvName.setText(event.title);
        // Only exactly 1 counts as editable; any other value takes the hidden branch.
        if (event.editable == 1) {
            holder.ivMenu.setVisibility(View.VISIBLE);
            // v is the icon itself, so a menu anchored to it opens at the icon.
            holder.ivMenu.setOnClickListener(v -> listener.showItemMenu(holder.getAdapterPosition(), v));
        } else {
            holder.ivMenu.setVisibility(View.GONE);
            // Clearing the listener matters for recycled holders: otherwise a generated row could
            // keep the click of an editable row bound before it.
            holder.ivMenu.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public static class EventHolder extends RecyclerView.ViewHolder {
        public final TextView tvDate;
        public final TextView tvName;
        public final ImageView ivMenu;

        public EventHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_item_event_date);
            tvName = itemView.findViewById(R.id.tv_item_event_name);
            ivMenu = itemView.findViewById(R.id.iv_item_event_menu);
        }
    }
}
