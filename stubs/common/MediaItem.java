// Stand-in for the media player library: a playable item.
package common;

import android.net.Uri;

public final class MediaItem {
    /** The item's URI, or null for an item that has none. */
    public final Uri localConfiguration;

    public MediaItem(Uri localConfiguration) {
        this.localConfiguration = localConfiguration;
    }
}
