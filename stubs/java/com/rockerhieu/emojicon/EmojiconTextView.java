// Stand-in for the emojicon library (not served): lets the app's code run.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view showing text with emoji as the system draws them.
 */
public class EmojiconTextView extends AppCompatTextView {
    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
