/*
 * Builds progressive media sources from fixed defaults created once in the constructor: a type-0
 * handler wrapping the extractors factory, a DRM session manager provider, a load error policy and
 * a 1048576-byte (1 MiB) target. Every source created shares these same instances.
 */
package app.media;

import common.MediaItem;
import datasource.DataSourceFactory;
import drm.DrmSessionManager;
import extractor.ExtractorsFactory;
import plugin.SessionManagerProvider;

public final class ProgressiveMediaSourceFactory implements MediaSourceFactory {
    public final DataSourceFactory dataSourceFactory;
    public final DeviceMethodHandler extractorFactory;
    public final SessionManagerProvider drmSessionManagerProvider;
    public final int targetBufferBytes;
    public final MediaFunctions loadErrorHandlingPolicy;

    public ProgressiveMediaSourceFactory(DataSourceFactory dataSourceFactory, ExtractorsFactory extractors) {
        this.dataSourceFactory = dataSourceFactory;
        // Type 0 carries the extractors factory.
        this.extractorFactory = new DeviceMethodHandler(0, extractors);
        // Both helpers are built from fixed type codes, so this factory offers no way to configure
        // DRM or error handling.
        this.drmSessionManagerProvider = new SessionManagerProvider(18);
        this.loadErrorHandlingPolicy = new MediaFunctions(6);
        this.targetBufferBytes = 1048576;
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        // Throws NullPointerException for an item without local configuration, before any DRM
        // session manager is looked up.
        mediaItem.localConfiguration.getClass();
        DrmSessionManager sessionManager = this.drmSessionManagerProvider.get(mediaItem);
        return new ProgressiveMediaSource(mediaItem, this.dataSourceFactory, this.extractorFactory, sessionManager, this.loadErrorHandlingPolicy, this.targetBufferBytes, null);
    }
}
