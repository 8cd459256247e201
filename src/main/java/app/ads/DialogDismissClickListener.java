/*
 * Dismisses whichever dialog reports the click, ignoring which button was pressed.
 */
package app.ads;

import android.content.DialogInterface;

public class DialogDismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
