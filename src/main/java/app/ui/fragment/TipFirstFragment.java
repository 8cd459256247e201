/*
 * Shows the first step of a tip sequence. Its save label broadcasts "action_tip_next" on the
 * attached context, and whatever receives that action moves on to the next step.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrilia.lovecounter2.R;

public class TipFirstFragment extends Fragment {
  public Context context;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without a parent, and the root background is removed, so the host's backdrop is
    // what shows behind the layout.
    View view = inflater.inflate(R.layout.fragment_tip_1, null);
    view.setBackground(null);

    ((TextView) view.findViewById(R.id.tv_save)).setOnClickListener(view1 ->
            context.sendBroadcast(new Intent("action_tip_next")));

    return view;
  }
}
