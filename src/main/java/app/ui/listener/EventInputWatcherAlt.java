/*
 * Keeps a hint label's opacity in step with an input field. Once each edit is done, empty text
 * sets alpha 0.5 and any text sets 1.0; the before and during callbacks are empty.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.alrilia.lovecounter.view.activity.MoreEventActivity;

public class EventInputWatcherAlt implements TextWatcher {
    public final EditText input;
    public final TextView hintView;

    public EventInputWatcherAlt(MoreEventActivity activity, EditText input, TextView hintView) {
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
        // Compares with the empty string exactly: typing "a" gives 1.0, and deleting it again
        // gives 0.5. Whitespace alone still counts as text.
        if (this.input.getText().toString().equals("")) {
            this.hintView.setAlpha(0.5f);
        } else {
            this.hintView.setAlpha(1.0f);
        }
    }
}
