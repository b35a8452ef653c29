/*
 * Applies RobotoTextView.roboto once on XML inflation, which sets the sans-serif family and keeps
 * the button's bold or italic style.
 */
package calrivo.hungkimminhcorp.chat_function.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button drawn in Roboto.
 */
public class RobotoButton extends Button {
    public RobotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        RobotoTextView.roboto(this);
    }
}
