package calrivo.hungkimminhcorp.chat_function.gallery;

/**
 * One image of the device gallery: its file path and whether it is picked.
 */
public class CustomGallery {
    public String sdcardPath;
    public boolean isSeleted = false;
}
