/*
 * Dismisses the Dialog passed to its constructor whenever the view it is set on is clicked.
 */
package app.ads;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener10 implements View.OnClickListener {

    private final Dialog dialog;

    public DialogDismissListener10(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
