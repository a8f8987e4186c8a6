/*
 * Stand-in for the listener interface of the ringtone picker library
 * xyz.meltavan.ultimatemusicpicker. The picker calls it on the fragment that implements it.
 */
package xyz.meltavan.ultimatemusicpicker;

import android.net.Uri;

public interface b {

    /** A sound was picked. */
    void a(Uri uri, String title);

    /** The picker was closed without a pick. */
    void m();
}
