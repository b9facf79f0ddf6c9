// Stand-in for the media player library: the DRM session manager.
package drm;

public class DrmSessionManager {
    /** A manager for content without DRM: it supports no scheme. */
    public static final DrmSessionManager DRM_UNSUPPORTED = new DrmSessionManager();
}
