// Stand-in for the emojicon library (not served): lets the app's code run.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * Text input that takes emoji as plain text; an auto-complete field, as the app's mention
 * suggestions use it.
 */
public class EmojiconEditText extends AppCompatAutoCompleteTextView {
    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
