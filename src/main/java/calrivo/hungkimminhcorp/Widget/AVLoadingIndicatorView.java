/*
 * A view that paints whatever its BaseIndicatorController draws, using a blue 3dp stroke paint
 * passed in on each draw. The animation runs only while the view is both visible and attached.
 * setVisibility and onAttachedToWindow start it, and hiding or detaching cancels it. Because the
 * controller builds animators only when it has none, repeated starts do not stack.
 */
package calrivo.hungkimminhcorp.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import calrivo.hungkimminhcorp.Widget.indicator.BaseIndicatorController;
import calrivo.hungkimminhcorp.Widget.indicator.SemiCircleSpinIndicator;

/**
 * A small "now playing" spinner: draws its indicator (a spinning arc) and animates it while the
 * view is shown and attached.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BaseIndicatorController mIndicatorController = new SemiCircleSpinIndicator();

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF1565C0);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // The controller reads its size from the target, so the target must be set before the
        // first draw.
        mIndicatorController.setTarget(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mIndicatorController.draw(canvas, mPaint);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A visibility change made during inflation, before attachment, does not start the
        // animation; onAttachedToWindow starts it later.
        if (visibility == VISIBLE && isAttachedToWindow())
            mIndicatorController.startAnimation();
        else
            mIndicatorController.stopAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE)
            mIndicatorController.startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Animators are cancelled before the view detaches, so none keep running for a view that
        // is off screen.
        mIndicatorController.stopAnimation();
        super.onDetachedFromWindow();
    }
}
