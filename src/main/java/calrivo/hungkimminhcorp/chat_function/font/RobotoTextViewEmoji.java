/*
 * Extends the emojicon text view and, once inflated from XML, calls RobotoTextView.roboto so its
 * style stays and its family becomes sans-serif.
 */
package calrivo.hungkimminhcorp.chat_function.font;

import android.content.Context;
import android.util.AttributeSet;
import com.rockerhieu.emojicon.EmojiconTextView;

/**
 * An emoji text view drawn in Roboto.
 */
public class RobotoTextViewEmoji extends EmojiconTextView {
    public RobotoTextViewEmoji(Context context, AttributeSet attrs) {
        super(context, attrs);
        RobotoTextView.roboto(this);
    }
}
