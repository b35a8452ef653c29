package calrivo.hungkimminhcorp.chat_function.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn in Roboto.
 */
public class RobotoTextView extends TextView {
    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        roboto(this);
    }

    /** Sets the system's Roboto family ("sans-serif"), keeping the view's bold/italic style. */
    static void roboto(TextView v) {
        Typeface tf = v.getTypeface();
        v.setTypeface(Typeface.create("sans-serif", tf == null ? Typeface.NORMAL : tf.getStyle()));
    }
}
