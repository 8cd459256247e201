/*
 * Shows a radio list of languages and keeps one selected name in the adapter. A tap re-renders the
 * list and reports the choice to the listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Keyword;
import app.util.AppSettings;

import com.alrilia.lovecounter2.R;

import java.util.List;

/**
 * Rows of the language list: a flag (Keyword.flag) and the language name (Keyword.name). A tap
 * marks the row and hands its name to the listener.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    public interface LanguageSelectListener {
        void onLanguageSelected(String language);
    }

    public final Context context;
    public final List<Keyword> keywords;
    public final LanguageSelectListener listener;
    /**
     * Compared by name with each Keyword; it starts from the saved language and changes only on a
     * tap.
     */
    public String selected;

    public LanguageAdapter(Context context, List<Keyword> keywords, LanguageSelectListener listener) {
        this.context = context;
        this.keywords = keywords;
        this.listener = listener;
        // If the saved language matches no keyword name, no row starts checked.
        this.selected = AppSettings.getLanguage(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Keyword keyword = keywords.get(position);
        holder.ivFlag.setImageResource(keyword.flag);
        holder.tvName.setText(keyword.name);
        // Checked is recomputed on every bind, so a recycled radio button never keeps a stale
        // state.
        holder.rbSelected.setChecked(keyword.name.equals(selected));
        holder.itemView.setOnClickListener(v -> {
            // The order matters. selected changes first, so the full rebind from
            // notifyDataSetChanged checks only the tapped row, and only then is the listener told.
            // If two keywords share a name, both rows show checked.
            selected = keyword.name;
            notifyDataSetChanged();
            listener.onLanguageSelected(keyword.name);
        });
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivFlag;
        public final TextView tvName;
        public final RadioButton rbSelected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivFlag = itemView.findViewById(R.id.iv_flag);
            tvName = itemView.findViewById(R.id.tv_language);
            rbSelected = itemView.findViewById(R.id.rb_language);
        }
    }
}
