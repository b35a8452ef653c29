/*
 * Applies RobotoTextView.roboto once on XML inflation, giving this checked text view the
 * sans-serif family while keeping its bold or italic style.
 */
package calrivo.hungkimminhcorp.chat_function.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * A CheckedTextView drawn in Roboto.
 */
public class RobotoCheckedTextView extends CheckedTextView {
    public RobotoCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RobotoTextView.roboto(this);
    }
}
