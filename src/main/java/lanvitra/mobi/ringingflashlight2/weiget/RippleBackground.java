/*
 * Adds three full-size circle views under its own children and runs an endless scale-and-fade
 * animation on each, started a third of a cycle apart, so rings keep spreading from the centre.
 * All circles draw with the container's one shared paint.
 */
package lanvitra.mobi.ringingflashlight2.weiget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A container that draws circles behind its children which grow from its centre and fade out, one
 * after another, for as long as the view lives.
 */
public class RippleBackground extends RelativeLayout {
    private static final int RIPPLE_COUNT = 3;
    private static final int DURATION = 3000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Guards startRippleAnimation so that repeat calls add no further circle views or animators.
     */
    private boolean animationRunning;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x5537474F);
    }

    public void startRippleAnimation() {
        if (animationRunning) {
            return;
        }
        animationRunning = true;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            RippleView rippleView = new RippleView(getContext());
            // Index 0 places each circle beneath any children already in the layout, so the
            // ripples stay in the background.
            addView(rippleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(rippleView,
                    PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),
                    PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
            animator.setDuration(DURATION);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            // Staggers the starts by i * 3000 / 3, giving 0, 1000 and 2000 ms, so a new ring
            // begins every second; the multiply runs before the divide, so nothing is lost to
            // integer rounding.
            animator.setStartDelay(i * DURATION / RIPPLE_COUNT);
            animator.start();
        }
    }

    private class RippleView extends View {
        RippleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The radius is half the shorter side so the circle fits the view; scaling about the
            // view's default centre pivot makes it grow from the middle.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        }
    }
}
