// Stand-in for the FBReader engine (not served): lets the app's code run.
package org.geometerplus.zlibrary.core.util;

/** A colour of a text mark (only the type is used). */
public final class ZLColor {
}
