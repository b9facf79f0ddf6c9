/*
 * Holds what loading one item needs as public final fields: the item, data source factory,
 * extractor factory, DRM manager, load-error policy, target buffer size and format. The
 * constructor only stores them.
 */
package app.media;

import common.Format;
import common.MediaItem;
import datasource.DataSourceFactory;
import drm.DrmSessionManager;

/** A source that loads one progressive stream, such as an MP4 file. */
public final class ProgressiveMediaSource implements MediaSource {
    public final MediaItem mediaItem;
    public final DataSourceFactory dataSourceFactory;
    /**
     * A DeviceMethodHandler whose payload, as ProgressiveMediaSourceFactory fills it, is the
     * ExtractorsFactory that was given to the factory.
     */
    public final DeviceMethodHandler extractorFactory;
    public final DrmSessionManager drmSessionManager;
    public final MediaFunctions loadErrorHandlingPolicy;
    public final int targetBufferBytes;
    public final Format format;

    public ProgressiveMediaSource(MediaItem mediaItem, DataSourceFactory dataSourceFactory, DeviceMethodHandler extractorFactory, DrmSessionManager drmSessionManager, MediaFunctions loadErrorHandlingPolicy, int targetBufferBytes, Format format) {
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorFactory = extractorFactory;
        this.drmSessionManager = drmSessionManager;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.targetBufferBytes = targetBufferBytes;
        this.format = format;
    }
}
