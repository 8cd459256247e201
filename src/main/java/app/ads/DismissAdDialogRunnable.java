package app.ads;


/**
 * Runnable that dismisses AdHelper.progressDialog if it is showing, printing any exception.
 */
public class DismissAdDialogRunnable implements Runnable {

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
