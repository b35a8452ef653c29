/*
 * Gives lists an item animator that slides each added row in from the left and leaves every other
 * change to DefaultItemAnimator. The row starts one list-width to the left, for example at -1080
 * in a list 1080 wide, and slides to 0 over the add duration.
 */
package calrivo.hungkimminhcorp.itemanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item animators for the app's lists.
 */
public class ItemAnimatorFactory {

    /** Added items slide in from the left edge of the list; other changes animate as by default. */
    public static RecyclerView.ItemAnimator slidein() {
        return new DefaultItemAnimator() {
            @Override
            public boolean animateAdd(final RecyclerView.ViewHolder holder) {
                // If the view has no parent yet, its own width is used for the starting offset.
                final View view = holder.itemView;
                View parent = (View) view.getParent();
                view.setTranslationX(-(parent != null ? parent.getWidth() : view.getWidth()));
                // Each add reports its start here and its end in onAnimationEnd, so the list knows
                // when the row has settled.
                dispatchAddStarting(holder);
                view.animate().translationX(0).setDuration(getAddDuration())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The view's property animator keeps its listener across
                                // animations, so the listener is cleared here; otherwise a later
                                // animation of the same view could report this add as finished
                                // again.
                                view.animate().setListener(null);
                                view.setTranslationX(0);
                                dispatchAddFinished(holder);
                            }
                        }).start();
                // Returning false requests no later runPendingAnimations call, because the slide
                // has already started.
                return false;
            }
        };
    }
}
