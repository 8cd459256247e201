package app.ads;

import c.h.b.b.d.r.g_2;

/**
 * Runnable form of the guarded dismiss. Exceptions are printed, never rethrown.
 */
public class DismissAdDialogTask implements Runnable {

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
