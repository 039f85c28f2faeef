package lanvitra.mobi.ringingflashlight2.weiget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * A container that draws circles behind its children which grow from its centre and fade out, one
 * after another, for as long as the view lives.
 */
public class RippleBackground extends RelativeLayout {
    private static final int RIPPLE_COUNT = 3;
    private static final int DURATION = 3000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AnimatorSet animatorSet;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x5537474F);
    }

    public void startRippleAnimation() {
        if (animatorSet != null) {
            return;
        }
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            RippleView rippleView = new RippleView(getContext());
            addView(rippleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            animators.add(ObjectAnimator.ofFloat(rippleView, "scaleX", 0f, 1f));
            animators.add(ObjectAnimator.ofFloat(rippleView, "scaleY", 0f, 1f));
            animators.add(ObjectAnimator.ofFloat(rippleView, "alpha", 1f, 0f));
            for (int j = animators.size() - 3; j < animators.size(); j++) {
                ObjectAnimator animator = (ObjectAnimator) animators.get(j);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setStartDelay(i * DURATION / RIPPLE_COUNT);
            }
        }
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(DURATION);
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    private class RippleView extends View {
        RippleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        }
    }
}
