/*
 * Binds Event entries into app rows with name, Glide-loaded icon and an optional install-state
 * label. A tap opens that package's store page through AppUtils.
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

import app.model.Event;
import app.util.AppUtils;

import com.alrilia.lovecounter2.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Lists the apps of the more-apps config with their name, icon and install-state label, the label
 * shown only when showInstallState is set.
 * Tapping an app opens its store page.
 */
public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.AppHolder> {
    public final List<Event> apps;
    public final Context context;
    /**
     * Fixed for the adapter's life, so every row either shows or hides the label.
     */
    public final boolean showInstallState;

    public MoreAppAdapter(List<Event> apps, Context context, boolean showInstallState) {
        this.apps = apps;
        this.context = context;
        this.showInstallState = showInstallState;
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppHolder holder, int position) {
        Event app = apps.get(position);
        holder.tvName.setText(app.name);
        // The placeholder drawable shows until the icon URL finishes loading.
        Glide.with(context).load(app.iconUrl).placeholder(R.drawable.ic_app).into(holder.ivIcon);
        if (showInstallState) {
            holder.tvState.setVisibility(View.VISIBLE);
            // Set on each bind because holders are recycled between apps.
            holder.tvState.setText(app.installState);
        } else {
            // GONE rather than INVISIBLE, so rows without the label take no space for it.
            holder.tvState.setVisibility(View.GONE);
        }
        // The app is captured at bind time, so the tap opens the package of the app this row was
        // bound to.
        holder.itemView.setOnClickListener(v -> AppUtils.openStoreListing(context, app.packageName));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class AppHolder extends RecyclerView.ViewHolder {
        public final ImageView ivIcon;
        public final TextView tvName;
        public final TextView tvState;

        public AppHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_item_more_app_icon);
            tvName = itemView.findViewById(R.id.tv_item_more_app_name);
            tvState = itemView.findViewById(R.id.tv_item_more_app_state);
        }
    }
}
