/*
 * Gives okView an opacity cue that follows whether the name input is empty. It sets the alpha
 * only, so taps on okView are handled elsewhere.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.alrilia.lovecounter.view.activity.MainActivity;

/**
 * Dims okView to half opacity while the name is empty and restores full opacity once it holds
 * text.
 */
public class NameTextWatcher implements TextWatcher {
    public final TextView okView;

    /**
     * The activity argument is not stored; only okView is kept.
     */
    public NameTextWatcher(MainActivity activity, TextView okView) {
        this.okView = okView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after every edit; s is the whole text of the input.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // A name that is only whitespace is not empty here and gets full opacity.
        if (s.toString().equals("")) {
            this.okView.setAlpha(0.5f);
        } else {
            this.okView.setAlpha(1.0f);
        }
    }
}
