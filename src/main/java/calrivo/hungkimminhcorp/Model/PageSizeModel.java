package calrivo.hungkimminhcorp.Model;

import java.io.Serializable;

/**
 * Pixel size of a page or cover image, as the server sends it ({"Width":..,"Height":..}).
 */
public class PageSizeModel implements Serializable {
    private int Width;
    private int Height;

    public int getWidth() {
        return Width;
    }

    public int getHeight() {
        return Height;
    }
}
