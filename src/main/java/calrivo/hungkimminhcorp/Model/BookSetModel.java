/*
 * Describes a book set: its id, name, photo URL, description, online price and a local category
 * string, plus a decoded Bitmap held only in memory. Accessors just read or replace fields.
 */
package calrivo.hungkimminhcorp.Model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BookSetModel implements Serializable {
    private int BookSetId;
    private String BookSetName;
    private String PhotoUrl;
    private String Description;
    private int SetPriceOnline;
    /**
     * Transient, so Java serialization skips this field and does not try to write the Bitmap; a
     * deserialized copy holds null here.
     */
    private transient Bitmap ImageBookCategoryBimap;
    private String LocalCategory;
    /**
     * Leaves the id and price at zero, and the strings and the bitmap null.
     */
    public BookSetModel()
    {

    }

    public String getLocalCategory() {
        return LocalCategory;
    }

    public void setLocalCategory(String localCategory) {
        LocalCategory = localCategory;
    }


    public int getBookSetId()
    {
        return  this.BookSetId;
    }
    public void setBookSetId(int id)
    {
        this.BookSetId = id;
    }

    public String getBookSetName() {
        return BookSetName;
    }

    public void setBookSetName(String bookSetName) {
        BookSetName = bookSetName;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getSetPriceOnline() {
        return SetPriceOnline;
    }

    public void setSetPriceOnline(int setPriceOnline) {
        SetPriceOnline = setPriceOnline;
    }

    public Bitmap getImageBookCategoryBimap() {
        return ImageBookCategoryBimap;
    }

    public void setImageBookCategoryBimap(Bitmap imageBookCategoryBimap) {
        ImageBookCategoryBimap = imageBookCategoryBimap;
    }
}
