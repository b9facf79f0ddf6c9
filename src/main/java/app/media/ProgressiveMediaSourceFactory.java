package app.media;

import common.MediaItem;
import datasource.DataSourceFactory;
import drm.DrmSessionManager;
import extractor.ExtractorsFactory;
import plugin.SessionManagerProvider;

public final class ProgressiveMediaSourceFactory implements MediaSourceFactory {
    public final DataSourceFactory dataSourceFactory;
    public final DeviceMethodHandler drmSessionManager;
    public final SessionManagerProvider eventDispatcher;
    public final int targetBufferBytes;
    public final MediaFunctions extractorsFactory;

    public ProgressiveMediaSourceFactory(DataSourceFactory dataSourceFactory, ExtractorsFactory extractors) {
        // Type 0 carries the extractors factory, and the handler fills the drmSessionManager slot.
        DeviceMethodHandler handler = new DeviceMethodHandler(0, extractors);
        SessionManagerProvider provider = new SessionManagerProvider(18);
        MediaFunctions functions = new MediaFunctions(6);
        this.dataSourceFactory = dataSourceFactory;
        this.drmSessionManager = handler;
        this.eventDispatcher = provider;
        this.extractorsFactory = functions;
        // The buffer target is fixed at 1 MiB.
        this.targetBufferBytes = 1048576;
    }

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        DrmSessionManager sessionManager;
        // Requires localConfiguration; a null value throws here.
        mediaItem.localConfiguration.getClass();
        sessionManager = this.eventDispatcher.get(mediaItem);
        return new ProgressiveMediaSource(mediaItem, this.dataSourceFactory, this.drmSessionManager, sessionManager, this.extractorsFactory, this.targetBufferBytes, null);
    }
}
