/*
 * Dims a hint label while an AppCompatEditText is empty. After every change it sets alpha 0.5 for
 * empty text and 1.0 otherwise; the earlier callbacks do nothing.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.alrilia.lovecounter.view.activity.MoreQuoteActivity;

public class QuoteInputWatcher implements TextWatcher {
    public final AppCompatEditText input;
    public final TextView hintView;

    public QuoteInputWatcher(MoreQuoteActivity activity, AppCompatEditText input, TextView hintView) {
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
        // Checks the field's current text rather than the Editable argument, and matches exactly,
        // so whitespace alone gives 1.0.
        if (this.input.getText().toString().equals("")) {
            this.hintView.setAlpha(0.5f);
        } else {
            this.hintView.setAlpha(1.0f);
        }
    }
}
