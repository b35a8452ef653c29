package calrivo.hungkimminhcorp.youtube;

/**
 * One stream of a YouTube video found by YouTubeUriExtractor: its direct URL and what the itag
 * says about it.
 */
public class YtFile {
    private final Meta meta;
    private final String url;

    YtFile(Meta meta, String url) {
        this.meta = meta;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Meta getMeta() {
        return meta;
    }

    /** What an itag stands for: its container's file extension. */
    public static class Meta {
        final int itag;
        final String ext;

        Meta(int itag, String ext) {
            this.itag = itag;
            this.ext = ext;
        }

        public String getExt() {
            return ext;
        }
    }
}
