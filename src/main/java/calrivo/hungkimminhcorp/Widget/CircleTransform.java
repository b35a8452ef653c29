package calrivo.hungkimminhcorp.Widget;

import android.content.Context;

import calrivo.hungkimminhcorp.chat_function.utils.GlideCircleTransform;

/**
 * Glide transformation that crops the image to a centred circle (e.g. a user's avatar).
 */
public class CircleTransform extends GlideCircleTransform {

    public CircleTransform(Context context) {
        super(context);
    }
}
