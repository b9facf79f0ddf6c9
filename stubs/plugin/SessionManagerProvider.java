// Stand-in for the media player library: the provider of an item's DRM session manager.
package plugin;

import common.MediaItem;
import drm.DrmSessionManager;

public final class SessionManagerProvider {
    public final int type;

    public SessionManagerProvider(int type) {
        this.type = type;
    }

    /** Items here carry no DRM, so each gets the manager that supports none. */
    public DrmSessionManager get(MediaItem mediaItem) {
        return DrmSessionManager.DRM_UNSUPPORTED;
    }
}
