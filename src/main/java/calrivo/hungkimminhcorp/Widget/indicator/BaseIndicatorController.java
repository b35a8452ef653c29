package calrivo.hungkimminhcorp.Widget.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.nineoldandroids.animation.Animator;

import java.util.List;

/**
 * One loading indicator drawn into, and animating, the view it is attached to
 * (AVLoadingIndicatorView). createAnimation() builds and starts the animators.
 */
public abstract class BaseIndicatorController {
    private View mTarget;
    private List<Animator> mAnimators;

    public void setTarget(View target) {
        mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();

    /** Starts the animation (once; again after stopAnimation). */
    public void startAnimation() {
        if (mAnimators == null)
            mAnimators = createAnimation();
    }

    public void stopAnimation() {
        if (mAnimators == null)
            return;
        for (Animator animator : mAnimators)
            animator.cancel();
        mAnimators = null;
    }
}
