package app.ui.reveal;

import c.k.a.l_2;

public class RevealUpdateListener implements l_2.g_2 {
    public final CircleReveal reveal;

    public RevealUpdateListener(CircleReveal reveal) {
        this.reveal = reveal;
    }

    @Override
    public void a(l_2 animation) {
        reveal.radius = (float) animation.b();
        reveal.view.invalidate();
    }
}
