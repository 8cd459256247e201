/*
 * Dismisses the Dialog passed to its constructor on each click; the Unity finish path in
 * RewardedVideoListener sets it on the ln_ok layout.
 */
package app.ads;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener1 implements View.OnClickListener {

    private final Dialog dialog;

    public DialogDismissListener1(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
