// Stand-in for Google Play services (not served): lets the app's code run.
package com.google.android.gms.plus.model.people;

/** A Google+ profile. */
public interface Person {
    String getDisplayName();

    Image getImage();

    String getId();

    String getBirthday();

    int getGender();

    interface Image {
    }
}
