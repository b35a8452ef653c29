/*
 * A dot row sized from the pager's page count, centred in the view, with the current page's dot in
 * the selected paint. Until setViewPager is called the count is 0, so the view measures to its
 * padding and draws nothing. It listens to the pager and redraws only when a page is selected.
 */
package calrivo.hungkimminhcorp.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page; the dot of the current page is drawn in the
 * selected colour. The page count is read from the pager's adapter each time it draws.
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paintDot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    /**
     * Space between neighbouring dots' edges; like dotSize it is 8dp, scaled by density.
     */
    private final float gap;
    private ViewPager viewPager;

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 8 * density;
        gap = 8 * density;
        paintDot.setColor(0x88999999);
        paintSelected.setColor(0xFF429FD8);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // The old pager's listener is removed so a replaced pager can no longer trigger
            // redraws here.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        // Width depends on the page count, so a new pager needs a new layout pass as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Three pages at density 2 give 3 × 16 + 2 × 16 = 80 px, plus the left and right padding;
        // a count of 0 adds no gap.
        int width = (int) (count * dotSize + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        float total = count * dotSize + Math.max(0, count - 1) * gap;
        // The row is centred within the full view width; padding affects only the measured size.
        float left = (getWidth() - total) / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // The centre of dot i is left + dotSize/2 + i·(dotSize + gap). At density 2, dot 1
            // sits at left + 8 + 32 = left + 40.
            canvas.drawCircle(left + dotSize / 2 + i * (dotSize + gap), cy, dotSize / 2,
                    i == viewPager.getCurrentItem() ? paintSelected : paintDot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection change triggers a redraw; a changed page count shows up on whichever
        // draw comes next.
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
