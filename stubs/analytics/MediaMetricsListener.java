// Stand-in for the media player library: the listener that gathers playback metrics.
package analytics;

import common.PlaybackException;

public class MediaMetricsListener {
    public PlaybackException pendingPlayerError;
    public int droppedFrames;
    public int playedFrames;
    public int ioErrorType;
}
