/*
 * Binds Theme items into single-text rows showing the title. A tap passes the row's current
 * position and its view to the menu listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Theme;

import com.alrilia.lovecounter2.R;

import java.util.List;

/**
 * Lists quotes by their title. Tapping one hands its position and the tapped view to the menu
 * listener. The list given here is shown as it is, so callers refill it in place.
 */
public class QuoteAdapter extends RecyclerView.Adapter<QuoteAdapter.QuoteHolder> {
    public final Context context;
    /**
     * Not copied: after changing this list, the caller must notify the adapter itself.
     */
    public final List<Theme> quotes;
    public final QuoteMenuListener listener;

    public interface QuoteMenuListener {
        void showItemMenu(int position, View view);
    }

    public QuoteAdapter(Context context, List<Theme> quotes, QuoteMenuListener listener) {
        this.context = context;
        this.quotes = quotes;
        this.listener = listener;
    }

    @NonNull
    @Override
    public QuoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuoteHolder(LayoutInflater.from(context).inflate(R.layout.item_quote, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuoteHolder holder, int position) {
        // Only the title is shown; the rest of the Theme is not rendered.
        holder.tvQuote.setText(quotes.get(position).title);
        // The position is read when tapped, so it matches the list even after earlier rows were
        // removed.
        holder.itemView.setOnClickListener(v -> listener.showItemMenu(holder.getAdapterPosition(), v));
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    public static class QuoteHolder extends RecyclerView.ViewHolder {
        public final TextView tvQuote;

        public QuoteHolder(View itemView) {
            super(itemView);
            tvQuote = itemView.findViewById(R.id.tv_item_quote);
        }
    }
}
