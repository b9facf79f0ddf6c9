/*
 * Clips a wrapped media period to the window from startUs to endUs, where an endUs of
 * Long.MIN_VALUE means no upper bound. Calls pass through to the child period, and positions
 * coming back from it are clamped into the window. During prepare this class registers itself as
 * the child's callback, so child events reach the outer callback with this period in place of the
 * child. Sample streams handed out are ClippingSampleStream wrappers: selectTracks unwraps them
 * for the child and rewraps what the child returns. pendingStartUs and lastDiscontinuityUs carry a
 * discontinuity from construction or selectTracks into readDiscontinuity.
 */
package app.media;

import common.Format;
import common.MimeTypes;
import player.LoadingInfo;
import player.SeekParameters;
import trackselection.ExoTrackSelection;
import util.MathUtil;

public final class ClippingMediaPeriod implements MediaPeriod, MediaPeriodCallback {
    public final MediaPeriod mediaPeriod;
    public MediaPeriodCallback callback;
    public long startUs;
    public long endUs;
    /**
     * Wrappers parallel to the array the caller last passed to selectTracks; entries are null
     * where no stream is selected.
     */
    public ClippingSampleStream[] sampleStreams;
    /**
     * Position the next readDiscontinuity should report, or -9223372036854775807L when none is
     * pending; the constructor seeds it with startUs only when startsAtKeyFrame is true.
     */
    public long pendingStartUs;
    /**
     * Last position reported as a discontinuity, kept so the same clamped child value is not
     * reported twice.
     */
    public long lastDiscontinuityUs;
    public PrepareException prepareError;

    public ClippingMediaPeriod(MediaPeriod mediaPeriod, boolean startsAtKeyFrame, long startUs, long endUs) {
        this.mediaPeriod = mediaPeriod;
        this.sampleStreams = new ClippingSampleStream[0];
        this.pendingStartUs = startsAtKeyFrame ? startUs : -9223372036854775807L;
        this.lastDiscontinuityUs = -9223372036854775807L;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    @Override
    public void prepare(MediaPeriodCallback callback, long positionUs) {
        // The callback must be stored before the child is prepared, because onPrepared
        // dereferences it when the child reports back.
        this.callback = callback;
        this.mediaPeriod.prepare(this, positionUs);
    }

    @Override
    public void maybeThrowPrepareError() {
        try {
            // A stored prepare error takes precedence over the child's; rethrow lets a checked
            // throwable escape a method that declares none.
            if (this.prepareError != null) {
                throw this.prepareError;
            }
            this.mediaPeriod.maybeThrowPrepareError();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return this.mediaPeriod.getTrackGroups();
    }

    @Override
    public long selectTracks(ExoTrackSelection[] exoTrackSelections, boolean[] mayRetainStreamFlags, SampleStream[] sampleStreams, boolean[] streamResetFlags, long positionUs) {
        this.sampleStreams = new ClippingSampleStream[sampleStreams.length];
        SampleStream[] sampleStreamArr = new SampleStream[sampleStreams.length];
        for (int i = 0; i < sampleStreams.length; i++) {
            this.sampleStreams[i] = (ClippingSampleStream) sampleStreams[i];
            // The child only ever sees its own streams, so each wrapper is replaced by the child
            // stream it holds.
            sampleStreamArr[i] = this.sampleStreams[i] != null ? this.sampleStreams[i].childStream : null;
        }
        long childPositionUs = this.mediaPeriod.selectTracks(exoTrackSelections, mayRetainStreamFlags, sampleStreamArr, streamResetFlags, positionUs);
        long max = Math.max(childPositionUs, positionUs);
        if (endUs != Long.MIN_VALUE) {
            max = Math.min(max, endUs);
        }
        long newPendingStartUs = -9223372036854775807L;
        // A discontinuity is carried forward only if one was already pending; otherwise
        // pendingStartUs ends up unset. With positionUs 2_000_000 and a child position of
        // 1_500_000 it is kept, and the new pending start is 2_000_000.
        if (hasPendingDiscontinuity()) {
            // Keep the discontinuity if the child starts before the position or a selected track has non-sync samples.
            boolean needsDiscontinuity = childPositionUs < positionUs;
            // A child position of 0 skips the format check, so in that case only an earlier child
            // start keeps the discontinuity.
            if (!needsDiscontinuity && childPositionUs != 0L) {
                for (ExoTrackSelection selection : exoTrackSelections) {
                    if (selection != null) {
                        Format format = selection.getSelectedFormat();
                        if (!MimeTypes.allSamplesAreSyncSamples(format.sampleMimeType, format.codecs)) {
                            needsDiscontinuity = true;
                            break;
                        }
                    }
                }
            }
            if (needsDiscontinuity) {
                newPendingStartUs = max;
            }
        }
        this.pendingStartUs = newPendingStartUs;
        // Wrappers whose child stream is unchanged are reused so their state survives; a new or
        // changed child stream gets a fresh wrapper, and the caller's array is overwritten with
        // the wrappers.
        for (int i2 = 0; i2 < sampleStreams.length; i2++) {
            if (sampleStreamArr[i2] == null) {
                this.sampleStreams[i2] = null;
            } else if (this.sampleStreams[i2] == null || this.sampleStreams[i2].childStream != sampleStreamArr[i2]) {
                this.sampleStreams[i2] = new ClippingSampleStream(this, sampleStreamArr[i2]);
            }
            sampleStreams[i2] = this.sampleStreams[i2];
        }
        return max;
    }

    @Override
    public long getBufferedPositionUs() {
        long bufferedPositionUs = this.mediaPeriod.getBufferedPositionUs();
        if (bufferedPositionUs != Long.MIN_VALUE) {
            // Once buffering reaches endUs the result matches the child's own Long.MIN_VALUE, so
            // the clip end looks like the end of the source; with endUs 10_000_000 and a child
            // value of 10_000_000 this returns Long.MIN_VALUE.
            if (endUs == Long.MIN_VALUE || bufferedPositionUs < endUs) {
                return bufferedPositionUs;
            }
        }
        return Long.MIN_VALUE;
    }

    @Override
    public long getNextLoadPositionUs() {
        long nextLoadPositionUs = this.mediaPeriod.getNextLoadPositionUs();
        if (nextLoadPositionUs != Long.MIN_VALUE) {
            if (endUs == Long.MIN_VALUE || nextLoadPositionUs < endUs) {
                return nextLoadPositionUs;
            }
        }
        return Long.MIN_VALUE;
    }

    @Override
    public long readDiscontinuity() {
        // The pending value is cleared before the recursive call, so the recursion takes the child
        // branch. A child discontinuity that clamps to a new value wins; otherwise the pending
        // start is returned. With pending 5_000_000, startUs 5_000_000 and a child report of
        // 3_000_000, the child value clamps to 5_000_000, equals lastDiscontinuityUs and is
        // dropped, so 5_000_000 is returned.
        if (hasPendingDiscontinuity()) {
            long pendingUs = this.pendingStartUs;
            this.pendingStartUs = -9223372036854775807L;
            this.lastDiscontinuityUs = pendingUs;
            long discontinuityUs = readDiscontinuity();
            return discontinuityUs != -9223372036854775807L ? discontinuityUs : pendingUs;
        }
        long childDiscontinuityUs = this.mediaPeriod.readDiscontinuity();
        if (childDiscontinuityUs != -9223372036854775807L) {
            long max = Math.max(childDiscontinuityUs, this.startUs);
            if (endUs != Long.MIN_VALUE) {
                max = Math.min(max, endUs);
            }
            // Drops a clamped child value equal to the last one reported, as happens when several
            // child positions clamp to the same window edge.
            if (max != this.lastDiscontinuityUs) {
                this.lastDiscontinuityUs = max;
                return max;
            }
        }
        return -9223372036854775807L;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        this.mediaPeriod.reevaluateBuffer(positionUs);
    }

    @Override
    public boolean continueLoading(LoadingInfo loadingInfo) {
        return this.mediaPeriod.continueLoading(loadingInfo);
    }

    @Override
    public boolean isLoading() {
        return this.mediaPeriod.isLoading();
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        this.mediaPeriod.discardBuffer(positionUs, toKeyframe);
    }

    @Override
    public long seekToUs(long positionUs) {
        // A seek drops any pending discontinuity and clears each wrapper's sentEos flag, so
        // streams that had signalled end of stream can deliver samples again.
        this.pendingStartUs = -9223372036854775807L;
        for (ClippingSampleStream clippingSampleStream : this.sampleStreams) {
            if (clippingSampleStream != null) {
                clippingSampleStream.sentEos = false;
            }
        }
        long childPositionUs = this.mediaPeriod.seekToUs(positionUs);
        // The child's result is clamped into the window; with startUs 1_000_000 a child result of
        // 800_000 returns 1_000_000.
        long max = Math.max(childPositionUs, startUs);
        if (endUs != Long.MIN_VALUE) {
            max = Math.min(max, endUs);
        }
        return max;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        if (positionUs == this.startUs) {
            return this.startUs;
        }
        // Tolerances are narrowed so the adjusted position can't fall before startUs or after
        // endUs. With startUs 1_000_000, positionUs 1_200_000 and toleranceBeforeUs 500_000, the
        // before tolerance becomes 200_000.
        long toleranceBeforeUs = MathUtil.clamp(seekParameters.toleranceBeforeUs, 0L, positionUs - this.startUs);
        long toleranceAfterUs = MathUtil.clamp(seekParameters.toleranceAfterUs, 0L, this.endUs != Long.MIN_VALUE ? this.endUs - positionUs : Long.MAX_VALUE);
        // A new SeekParameters is built only when a clamp changed a value, leaving the caller's
        // instance untouched.
        if (toleranceBeforeUs != seekParameters.toleranceBeforeUs || toleranceAfterUs != seekParameters.toleranceAfterUs) {
            seekParameters = new SeekParameters(toleranceBeforeUs, toleranceAfterUs);
        }
        return this.mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters);
    }

    @Override
    public void onPrepared(MediaPeriod mediaPeriod) {
        // While a prepare error is stored, preparation is not reported; maybeThrowPrepareError
        // surfaces the error instead.
        if (this.prepareError != null) {
            return;
        }
        this.callback.onPrepared(this);
    }

    @Override
    public void onContinueLoadingRequested(SequenceableLoader sequenceableLoader) {
        // Reports this wrapper rather than the child, so the outer callback receives the period it
        // holds.
        this.callback.onContinueLoadingRequested(this);
    }

    public boolean hasPendingDiscontinuity() {
        return this.pendingStartUs != -9223372036854775807L;
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
