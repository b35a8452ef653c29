package calrivo.hungkimminhcorp.Widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that turns to the next page by itself (the banner header of the book grid). After the
 * last page it goes back to the first one. Scrolling stops when the view leaves the window.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL = 4000;
    private final Handler handler = new Handler();
    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            // The adapter may be set after startAutoScroll(), so it is read at each tick.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        handler.removeCallbacks(scroll);
        handler.postDelayed(scroll, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scroll);
        super.onDetachedFromWindow();
    }
}
