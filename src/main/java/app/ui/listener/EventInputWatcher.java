/*
 * Dims a hint label while an input field is empty. After each text change it sets the label's
 * alpha to 0.5 for empty text and 1.0 otherwise; the two earlier callbacks do nothing.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.alrilia.lovecounter.view.activity.MoreEventActivity;

public class EventInputWatcher implements TextWatcher {
    public final TextView hintView;
    public final EditText input;

    public EventInputWatcher(MoreEventActivity activity, EditText input, TextView hintView) {
        this.input = input;
        this.hintView = hintView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field itself, not the Editable argument. The match is exact, so a single space
        // counts as text and gives alpha 1.0.
        if (this.input.getText().toString().equals("")) {
            this.hintView.setAlpha(0.5f);
        } else {
            this.hintView.setAlpha(1.0f);
        }
    }
}
