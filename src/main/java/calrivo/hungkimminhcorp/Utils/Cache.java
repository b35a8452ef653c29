package calrivo.hungkimminhcorp.Utils;

import android.graphics.Bitmap;

/**
 * Keys of the "MyFileRef" preferences, names of the object files written by
 * Utilities.writeListToFile, and the state the screens share while the app runs.
 */
public class Cache {
    // Preference keys (file "MyFileRef")
    public static final String INCH = "INCH";
    public static final String WIDTH_HINH = "WIDTH_HINH";
    public static final String HEIGHT_HINH = "HEIGHT_HINH";
    public static final String MEDIA_URL = "MEDIA_URL";
    public static final String MEDIA_URL_YOUTUBE = "MEDIA_URL_YOUTUBE";
    /**
     * Used both as key and as value: the value marks that the app was closed while no media
     * service ran.
     */
    public static final String APP_DESTROY = "APP_DESTROY";
    public static final String CLICK_PLAY = "CLICK_PLAY";
    public static final String VITRI_BAI = "VITRI_BAI";
    public static final String CURRENT_DURATION = "CURRENT_DURATION";
    public static final String DOWNLOADING = "DOWNLOADING";
    public static final String DOWNLOAD_FINISH = "DOWNLOAD_FINISH";
    public static final String STATUS_CHECKBOX = "STATUS_CHECKBOX";
    public static final String AUDIO = "AUDIO";
    public static final String HINH_PLAYING_BOTTOM_BAR = "HINH_PLAYING_BOTTOM_BAR";
    public static final String TITLE_MP3 = "TITLE_MP3";
    public static final String POSITION_SCROLL_VIEW = "POSITION_SCROLL_VIEW";

    // Object file names
    public static final String CUSTOMER = "CUSTOMER";
    public static final String OBJECT_ADS = "OBJECT_ADS";
    public static final String OBJECT_PAGE = "OBJECT_PAGE";
    public static final String OBJECT_CACHE = "OBJECT_CACHE";
    public static final String OBJECT_HUB_APP_PUBLISH = "OBJECT_HUB_APP_PUBLISH";
    public static final String CACHE_HINH = "CACHE_HINH";

    public static final String KEY_YOUTUBE = "YOUR_YOUTUBE_API_KEY";
    /** Every this many book taps an interstitial is shown. */
    public static final int NUMBER_CLICK_SHOW_ADS = 3;

    // Shared state
    /** "Wifi" or "3G". */
    public static String STATUS_CONNECT = "";
    public static double LatitudeCurrent = 0;
    public static double LongitudeCurrent = 0;
    /** Sent (URL-encoded) in the request headers, so never null. */
    public static String NationCurrent = "Việt Nam";
    public static String CityCurrent = "Hồ Chí Minh";
    /** True when the hub of the code field is to be opened again on RandomCode.onResume. */
    public static boolean isAutoMain = false;
    public static boolean playNotifycation = false;
    public static int PosClickListPageAudioBook = 0;
    public static int mCountClickItem = 0;
    /** 1 book player, 2 audio book, 3 YouTube page, 4 MP4 page: what the notification reopens. */
    public static int ViewType = 0;
    public static int SizePageMediaPlayer = 0;
    public static Bitmap bitmapCoverBook;
    public static String bookName = "";
    public static String titlePageAudioBook = "";
    public static String titleBookAudioBook = "";
    public static String imageCoverAudioBook = "";
}
