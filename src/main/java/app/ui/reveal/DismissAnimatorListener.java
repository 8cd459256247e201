package app.ui.reveal;

public class DismissAnimatorListener extends c.j.a_2 {
    public final DismissableOverlay overlay;

    public DismissAnimatorListener(DismissableOverlay overlay) {
        super();
        this.overlay = overlay;
    }

    @Override
    public void a(c.k.a.a_2 animation) {
        overlay.container.removeView(overlay.image);
    }
}
