package calrivo.hungkimminhcorp.Model;

/**
 * Where playback of a book stands: page index, time in that page and its media URL
 * (a POSITION_PAGE row of the local database).
 */
public class ObjectPosition {
    private int idBook;
    private String mediaUrl;
    private int posPage;
    private int timePlay;

    public ObjectPosition() {
    }

    public int getIdBook() {
        return idBook;
    }

    public void setIdBook(int idBook) {
        this.idBook = idBook;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getPosPage() {
        return posPage;
    }

    public void setPosPage(int posPage) {
        this.posPage = posPage;
    }

    public int getTimePlay() {
        return timePlay;
    }

    public void setTimePlay(int timePlay) {
        this.timePlay = timePlay;
    }
}
