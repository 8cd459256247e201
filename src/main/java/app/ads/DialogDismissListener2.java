/*
 * Dismisses the Dialog passed to its constructor on each click; onRewardedVideoAdClosed sets it on
 * the after-video dialog's ln_ok layout.
 */
package app.ads;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener2 implements View.OnClickListener {

    private final Dialog dialog;

    public DialogDismissListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
