package app.ui.reveal;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.util.List;

public abstract class DismissableOverlay implements View.OnClickListener {
    public OverlayManager.OverlayState state = OverlayManager.OverlayState.DISMISS;
    public boolean clickable = true;
    public ViewGroup container;
    public c.j.b.a_2 viewHelper;
    public ImageView image;
    public View content;

    public abstract void setData(List<Object> data);

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void dismiss() {
        if (state == OverlayManager.OverlayState.DISMISS) {
            return;
        }
        image.setClickable(false);
        c.k.a.h_2 dimAlphaAnimator = c.k.a.h_2.a(image, "alpha", new float[]{1.0f, 0.0f});
        dimAlphaAnimator.b(400L);
        dimAlphaAnimator.d();
        dimAlphaAnimator.a(new DismissAnimatorListener(this));

        c.k.a.h_2 detailSlideAnimator = c.k.a.h_2.a(content, "translationY", new float[]{0.0f, content.getHeight()});
        detailSlideAnimator.b(600L);
        detailSlideAnimator.a(new DecelerateInterpolator());
        detailSlideAnimator.a(new c.j.a_2() {
            @Override
            public void a(c.k.a.a_2 animation) {
                state = OverlayManager.OverlayState.DISMISS;
                container.removeView(content);
            }

            @Override
            public void b(c.k.a.a_2 animation) {
                state = OverlayManager.OverlayState.DISMISSING;
            }
        });
        detailSlideAnimator.d();
    }

    public void show() {
        if (state != OverlayManager.OverlayState.DISMISS) {
            return;
        }

        image.setClickable(clickable);
        // Reset the translation, through the animator proxy where the view lacks animation properties
        if (c.k.c.a.a_2.r) {
            c.k.c.a.a_2 contentProxy = c.k.c.a.a_2.a(content);
            if (contentProxy.n != 0.0f) {
                contentProxy.b();
                contentProxy.n = 0.0f;
                contentProxy.a();
            }
        } else {
            content.setTranslationY(0.0f);
        }
        viewHelper.a();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(image, params);
        if (c.k.c.a.a_2.r) {
            c.k.c.a.a_2.a(image).a(0.0f);
        } else {
            image.setAlpha(0.0f);
        }
        c.k.a.h_2 dimAlphaAnimator =  c.k.a.h_2.a(image, "alpha", new float[]{0.0f, 1.0f});
        dimAlphaAnimator.b(400L);
        dimAlphaAnimator.d();
    }

}
