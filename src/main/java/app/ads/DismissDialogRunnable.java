package app.ads;


/**
 * Runnable that dismisses AdHelper.progressDialog if it exists and is showing, printing any exception.
 */
public class DismissDialogRunnable   implements Runnable {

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
