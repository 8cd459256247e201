/*
 * Updates a hint label's opacity after each edit of an AppCompatEditText: exactly empty text gives
 * 0.5, anything else gives 1.0. The other two TextWatcher callbacks are empty.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.alrilia.lovecounter.view.activity.MoreQuoteActivity;

public class QuoteInputSafeWatcherAlt implements TextWatcher {
    public final AppCompatEditText input;
    public final TextView hintView;

    public QuoteInputSafeWatcherAlt(MoreQuoteActivity activity, AppCompatEditText input, TextView hintView) {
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
            // A lone space counts as text and gives 1.0. Exceptions from reading the field or
            // setting alpha are printed and swallowed rather than thrown back to the editor.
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
