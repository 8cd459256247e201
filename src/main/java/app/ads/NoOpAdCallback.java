package app.ads;

import c.h.b.b.a.k_2.a_2;

/**
 * Callback whose a() deliberately does nothing.
 */
public class NoOpAdCallback extends a_2 {
    @Override
    public void a() {
    }
}
