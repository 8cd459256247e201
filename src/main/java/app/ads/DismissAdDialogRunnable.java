package app.ads;

import c.h.b.b.d.r.g_2;

/**
 * Runnable that dismisses g_2.g if it is showing, printing any exception.
 */
public class DismissAdDialogRunnable implements Runnable {

    @Override
    public void run() {
        try {
            if (g_2.g != null && g_2.g.isShowing()) {
                g_2.g.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
