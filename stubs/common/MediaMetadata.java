// Stand-in for the media player library: a media item's metadata.
package common;

public final class MediaMetadata {
}
