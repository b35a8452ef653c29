/*
 * Draws a 120° arc in the indicator's bounds and spins the target view a full turn every 600 ms,
 * repeating forever.
 */
package calrivo.hungkimminhcorp.Widget.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rectF = new RectF(0f, 0f, getWidth(), getHeight());
        // Angles are degrees clockwise from three o'clock, so -60 to +60 covers the right side;
        // false leaves out the centre wedge.
        canvas.drawArc(rectF, -60f, 120f, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {

        List<Animator> animators = new ArrayList<>();

        // The animator is started here as well as returned in the list.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(),"rotation",0,180,360);
        rotateAnim.setDuration(600);
        rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnim.start();
        animators.add(rotateAnim);

        return animators;
    }
}
