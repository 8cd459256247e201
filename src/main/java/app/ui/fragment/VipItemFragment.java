/*
 * Shows one tile with an icon, a title and a subtitle. The constructor puts the values into the
 * argument bundle, and onCreateView reads them back, so a fragment re-created through the empty
 * constructor shows the same tile. A compact tile removes its container's padding and background
 * and loads a native ad into it through AdHelper. Otherwise, tapping the container opens
 * VipActivity with intent_start_main set to false.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ads.AdHelper;

import com.alrilia.lovecounter.view.activity.VipActivity;
import com.alrilia.lovecounter2.R;

public class VipItemFragment extends Fragment {
  /**
   * Replaced in onAttach by the context the fragment is attached to, which onCreateView and the
   * click handler then use.
   */
  public Context context;
  public int iconRes;
  public String title;
  public String subtitle;
  public boolean compact;

  public ImageView iconView;
  public TextView titleText, subtitleText;
  public LinearLayout container;

  /**
   * The system re-creates the fragment through this constructor; its values come back from the
   * arguments.
   */
  public VipItemFragment() {
  }

  /**
   * All display values are fixed at construction, kept in the arguments and applied in
   * onCreateView.
   */
  public VipItemFragment(Context context, int iconRes, String title, String subtitle, boolean compact) {
    this.context = context;
    this.iconRes = iconRes;
    this.title = title;
    this.subtitle = subtitle;
    this.compact = compact;
    Bundle args = new Bundle();
    args.putInt("icon_res", iconRes);
    args.putString("title", title);
    args.putString("subtitle", subtitle);
    args.putBoolean("compact", compact);
    setArguments(args);
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // requireArguments throws when no bundle was set, so the fragment needs the arguments written
    // by the five-argument constructor.
    Bundle args = requireArguments();
    iconRes = args.getInt("icon_res");
    title = args.getString("title");
    subtitle = args.getString("subtitle");
    compact = args.getBoolean("compact");
    View view = inflater.inflate(R.layout.item_small_vip, null);
    iconView = (ImageView) view.findViewById(R.id.iv_vip);
    titleText = (TextView) view.findViewById(R.id.tv_vip_1);
    subtitleText = (TextView) view.findViewById(R.id.tv_vip_2);
    this.container = (LinearLayout) view.findViewById(R.id.ln_native);

    iconView.setImageDrawable(context.getResources().getDrawable(iconRes));
    titleText.setText(title);
    subtitleText.setText(subtitle);

    // In compact mode no click listener is put on the container, so only the non-compact tile
    // opens VipActivity.
    if (compact) {
      this.container.setPadding(0, 0, 0, 0);
      this.container.setBackground(null);
      AdHelper.loadNativeAd(this.container, getActivity(), true, true);
    } else {
      this.container.setOnClickListener(view1 ->
              context.startActivity(
                      new Intent(context, VipActivity.class)
                              .putExtra("intent_start_main", false))
      );
    }
    return view;
  }
}
