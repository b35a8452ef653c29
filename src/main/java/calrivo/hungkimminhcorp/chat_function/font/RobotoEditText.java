/*
 * Gives the edit field the sans-serif family right after XML inflation through
 * RobotoTextView.roboto, keeping its existing style.
 */
package calrivo.hungkimminhcorp.chat_function.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText drawn in Roboto.
 */
public class RobotoEditText extends EditText {
    public RobotoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        RobotoTextView.roboto(this);
    }
}
