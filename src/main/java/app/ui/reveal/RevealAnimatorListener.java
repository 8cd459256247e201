package app.ui.reveal;

public class RevealAnimatorListener extends c.j.a_2 {

    public final CircleReveal reveal;

    public RevealAnimatorListener(CircleReveal reveal) {
        super();
        this.reveal = reveal;
    }

    @Override
    public void a(c.k.a.a_2 animation) {
        reveal.animating = false;
    }

    @Override
    public void b(c.k.a.a_2 animation) {
        reveal.animating = true;
    }
}
