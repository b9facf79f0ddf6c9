/*
 * The contract a period offers its player: prepare with a callback, then select tracks, read
 * discontinuities, discard, seek and adjust seeks, on top of SequenceableLoader's loading calls.
 */
package app.media;

import player.SeekParameters;
import trackselection.ExoTrackSelection;

/** One period of a media source, whose tracks are selected and read. */
public interface MediaPeriod extends SequenceableLoader {
    void prepare(MediaPeriodCallback callback, long positionUs);

    void maybeThrowPrepareError();

    TrackGroupArray getTrackGroups();

    /**
     * The arrays share indexes, and streams is filled in place.
     */
    long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs);

    long readDiscontinuity();

    void discardBuffer(long positionUs, boolean toKeyframe);

    long seekToUs(long positionUs);

    long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters);
}
