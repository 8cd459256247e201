/*
 * Checks an email address that is typed twice and reports the result to a listener after every
 * edit of either field. Both watchers follow the same steps: a format test through
 * AppUtils.isValidEmail, then a comparison of the two texts, with a status line under the fields
 * showing a format or match message. The listener gets true with the first field's text only when
 * the format test passes and both texts are equal. The context saved in onAttach supplies the
 * message strings.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.AppUtils;

import com.alrilia.lovecounter2.R;

public class PasswordFragment extends Fragment {
  /**
   * Assigned by the host. Every edit in either field calls it, so it must be set before the view
   * takes input.
   */
  public OnEmailChangedListener listener;
  public Context context;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Nothing in this fragment shows the done label again after it is hidden here.
    View view = inflater.inflate(R.layout.fragment_password_2, container, false);
    ((TextView) view.findViewById(R.id.tv_done)).setVisibility(View.GONE);
    final TextView tvMath = (TextView) view.findViewById(R.id.tv_math);
    tvMath.setText("");
    final EditText edEmail = (EditText) view.findViewById(R.id.ed_email);
    final EditText edConfirm = (EditText) view.findViewById(R.id.ed_email_confirm);
    edEmail.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // A valid address that the confirmation field holds too is reported as ok with its text;
        // anything else reports false with an empty string.
        if (AppUtils.isValidEmail(edEmail.getText().toString())) {
          if (edEmail.getText().toString().equals(edConfirm.getText().toString())) {
            listener.onEmailChanged(true, edEmail.getText().toString());
          } else {
            listener.onEmailChanged(false, "");
          }
          // The format is fine, so any earlier format warning is hidden. A mismatch is not shown
          // from this field; only the confirmation watcher writes the match messages.
          tvMath.setVisibility(View.INVISIBLE);
        } else {
          listener.onEmailChanged(false, "");
          tvMath.setVisibility(View.VISIBLE);
          tvMath.setText(context.getResources().getString(R.string.invalid_email_format));
        }
      }
    });
    edConfirm.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // This watcher tests the format of the confirmation text, not the first field's text.
        if (AppUtils.isValidEmail(edConfirm.getText().toString())) {
          // True is reported first and then taken back with false below if the texts differ, so on
          // a mismatch the listener sees two calls in a row.
          listener.onEmailChanged(true, edEmail.getText().toString());
          tvMath.setVisibility(View.INVISIBLE);
          // With a non-empty confirmation, the status line is shown again with a match or mismatch
          // message, replacing the INVISIBLE state set just above.
          if (!edConfirm.getText().toString().equals("")) {
            tvMath.setVisibility(View.VISIBLE);
            if (edEmail.getText().toString().equals(edConfirm.getText().toString())) {
              tvMath.setText(context.getResources().getString(R.string.email_match));
            } else {
              tvMath.setText(context.getResources().getString(R.string.email_not_match));
              listener.onEmailChanged(false, "");
            }
          }
        } else {
          listener.onEmailChanged(false, "");
          tvMath.setVisibility(View.VISIBLE);
          tvMath.setText(context.getResources().getString(R.string.invalid_email_format));
        }
      }
    });

    return view;
  }

  public interface OnEmailChangedListener {
    void onEmailChanged(boolean ok, String email);
  }
}
