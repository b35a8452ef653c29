// Stand-in for the FBReader engine (not served): lets the app's code run.
package org.geometerplus.zlibrary.text.view;

/** A place in the book's text (only the type is used). */
public abstract class ZLTextPosition {
}
