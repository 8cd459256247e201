/*
 * Fades a hint label to alpha 0.5 while an AppCompatEditText is empty and back to 1.0 once it has
 * text, updating after every change. The before and during callbacks are empty.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.alrilia.lovecounter.view.activity.MoreQuoteActivity;

public class QuoteInputSafeWatcher implements TextWatcher {
    public final AppCompatEditText input;
    public final TextView hintView;

    public QuoteInputSafeWatcher(MoreQuoteActivity activity, AppCompatEditText input, TextView hintView) {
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
        try {
            // getText() is read from the field, not the Editable argument. Any exception here is
            // printed and swallowed, so it never propagates into the text change.
            if (this.input.getText().toString().equals("")) {
                this.hintView.setAlpha(0.5f);
            } else {
                this.hintView.setAlpha(1.0f);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
