package com.alrilia.lovecounter.view.customview.MySweetSheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.ui.reveal.CircleReveal;
import com.mingle.sweetpick.ChildTouchHandler;

public class MyCRImageView extends ImageView implements CircleReveal.CanvasDrawer {
    public MyCRImageView(Context context) {
        super(context);
        initHelper();
    }

    public MyCRImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public CircleReveal circleHelper;

    public final void initHelper() {
        // Every constructor calls this, so circleHelper is never null in onDraw or setCircle.
        circleHelper = new CircleReveal(this);
    }

    public void setCircle(int cx, int cy, float startRadius, float endRadius) {
        circleHelper.startReveal(cx, cy, startRadius, endRadius);
    }

    public MyCRImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The drawing is clipped only while circleHelper reports animating. Otherwise it is drawn
        // unclipped through the same drawer.
        if (circleHelper.animating){
            // Clip the drawing to the reveal circle
            canvas.save();
            canvas.translate(0.0F, 0.0F);
            circleHelper.path.reset();
            circleHelper.path.addCircle(circleHelper.centerX, circleHelper.centerY, circleHelper.radius, Path.Direction.CCW);
            canvas.clipPath(circleHelper.path, Region.Op.REPLACE);
            circleHelper.drawer.drawCanvas(canvas);
            canvas.restore();
        }else {
            circleHelper.drawer.drawCanvas(canvas);
        }
    }

    @Override
    public void drawCanvas(Canvas canvas) {
        // This calls the plain ImageView drawing. The helper's drawer goes through here, so onDraw
        // must not call drawCanvas on itself.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the parent implements ChildTouchHandler, the event goes to the parent's
        // handleChildTouch(...) and its result is returned. ImageView's own touch handling is then
        // skipped.
        if (getParent() instanceof ChildTouchHandler) {
            return ((ChildTouchHandler) getParent()).handleChildTouch(event);
        }
        return super.onTouchEvent(event);
    }
}
