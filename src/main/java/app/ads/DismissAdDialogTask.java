/*
 * Dismisses the shared AdHelper.progressDialog only if it exists and is showing, and prints any
 * exception instead of throwing it.
 */
package app.ads;


public class DismissAdDialogTask implements Runnable {

    @Override
    public void run() {
        try {
            if (AdHelper.progressDialog != null && AdHelper.progressDialog.isShowing()) {
                AdHelper.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
