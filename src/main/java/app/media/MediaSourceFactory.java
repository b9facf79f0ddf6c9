package app.media;

import common.MediaItem;

/** Makes a media source for an item. */
public interface MediaSourceFactory {
    MediaSource createMediaSource(MediaItem mediaItem);
}
