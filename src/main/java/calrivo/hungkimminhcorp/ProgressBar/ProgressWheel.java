/*
 * The state is a spinning flag and a start time; onDraw derives the arc's angle from the uptime
 * elapsed and asks for the next frame only while spinning, so the animation runs through the draw
 * loop with no timer. onSizeChanged fits the circle into the largest centred square inside the
 * padding, inset by half the stroke width so the round-capped stroke is not clipped at the edges.
 */
package calrivo.hungkimminhcorp.ProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate loading wheel: an arc turning around the centre. It spins from creation until
 * stopSpinning() and again after spin().
 */
public class ProgressWheel extends View {
    private static final float DEGREES_PER_SECOND = 270f;
    private static final float SWEEP = 100f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private boolean spinning = true;
    private long startTime = SystemClock.uptimeMillis();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        // A 3 dp stroke, converted to pixels with the screen density.
        barPaint.setStrokeWidth(3 * density);
        barPaint.setColor(0xFF5588FF);
    }

    public void spin() {
        if (!spinning) {
            spinning = true;
            // The start time is reset only when resuming from a stop, so the arc starts again at
            // the top; calling spin while it already spins keeps the current angle.
            startTime = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = barPaint.getStrokeWidth() / 2;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Example: w 100, h 60, no padding, stroke 6 gives size 60, left 20, top 0 and bounds (23,
        // 3, 77, 57).
        circleBounds.set(left + half, top + half, left + size - half, top + size - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning) {
            return;
        }
        // Example: 2000 ms elapsed gives 2000 * 270 / 1000 = 540, and 540 % 360 = 180 degrees; the
        // -90 below moves angle 0 from three o'clock to the top.
        float angle = ((SystemClock.uptimeMillis() - startTime) * DEGREES_PER_SECOND / 1000f) % 360f;
        canvas.drawArc(circleBounds, angle - 90, SWEEP, false, barPaint);
        // Schedules the next frame; once spinning is false, the early return above ends the loop.
        postInvalidateOnAnimation();
    }
}
