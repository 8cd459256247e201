/*
 * Shows the last screen of a password flow and passes a tap on its start label to a listener. The
 * fragment holds no other state.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrilia.lovecounter2.R;

public class PasswordDoneFragment extends Fragment {
  /**
   * Assigned by the host. The click handler calls onStartMain on it directly, so it must be set
   * before the user can tap.
   */
  public OnStartMainListener listener;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_password_done, container, false);
    ((TextView) view.findViewById(R.id.tv_start_main)).setOnClickListener(view1 -> listener.onStartMain());

    return view;
  }

  public interface OnStartMainListener {
    void onStartMain();
  }
}
