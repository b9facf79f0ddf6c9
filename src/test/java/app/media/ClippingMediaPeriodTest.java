/*
 * Checks ClippingMediaPeriod against a Child period whose answers each test sets by hand and which
 * keeps what it is handed. Each clip is built from the child, a flag, a start and an end, all in
 * microseconds. The tests check that selections, positions and seeks stay between start and end,
 * and that the child's streams are wrapped. They also check that a pending start is reported once
 * and that preparation is forwarded until a prepare error is set.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import common.Format;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import player.LoadingInfo;
import player.SeekParameters;
import trackselection.ExoTrackSelection;

public class ClippingMediaPeriodTest {
    /**
     * Long.MIN_VALUE + 1. It is the Child's default discontinuity and the clip's answer when no
     * discontinuity is reported.
     */
    private static final long UNSET = -9223372036854775807L;
    /**
     * Used as a clip end meaning no end, and as the answer for positions at or past the end.
     */
    private static final long END_OF_SOURCE = Long.MIN_VALUE;

    /** A child period that answers what the test sets and keeps what it is handed. */
    static final class Child implements MediaPeriod {
        long selectResult;
        long position;
        long discontinuity = UNSET;
        SampleStream newStream;
        SampleStream[] seenStreams;
        SeekParameters seekParameters;
        MediaPeriodCallback callback;

        @Override public void prepare(MediaPeriodCallback callback, long positionUs) { this.callback = callback; }
        @Override public void maybeThrowPrepareError() { }
        @Override public TrackGroupArray getTrackGroups() { return null; }
        @Override public long readDiscontinuity() { return discontinuity; }
        @Override public void discardBuffer(long positionUs, boolean toKeyframe) { }
        @Override public long seekToUs(long positionUs) { return position; }
        @Override public long getBufferedPositionUs() { return position; }
        @Override public long getNextLoadPositionUs() { return position; }
        @Override public boolean continueLoading(LoadingInfo loadingInfo) { return false; }
        @Override public boolean isLoading() { return false; }
        @Override public void reevaluateBuffer(long positionUs) { }

        @Override
        public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetain, SampleStream[] streams, boolean[] resetFlags, long positionUs) {
            // Copied before streams[0] is replaced, so the test sees what the clip handed in
            // rather than the child's own new stream.
            seenStreams = streams.clone();
            streams[0] = newStream;
            return selectResult;
        }

        @Override
        public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
            this.seekParameters = seekParameters;
            return positionUs;
        }
    }

    /**
     * Sets what the child will return, then selects one track whose format carries mimeType; the
     * pending-start cases are driven through this.
     */
    private static long select(ClippingMediaPeriod period, Child child, long childResult, long positionUs, String mimeType) {
        child.selectResult = childResult;
        ExoTrackSelection selection = () -> new Format(mimeType, null);
        return period.selectTracks(new ExoTrackSelection[] {selection, null}, new boolean[1], new SampleStream[1], new boolean[1], positionUs);
    }

    @Test
    public void selectTracksClampsToTheEndAndWrapsTheChildsStreams() {
        Child child = new Child();
        ClippingMediaPeriod period = new ClippingMediaPeriod(child, false, 1_000_000, 4_500_000);
        child.newStream = new SampleStream() { };
        SampleStream[] streams = new SampleStream[1];
        child.selectResult = 4_000_000;
        // The clip runs from 1,000,000 to 4,500,000. Asked for 5,000,000, past the end, it answers
        // 4,500,000 although the child answered 4,000,000.
        assertEquals(4_500_000, period.selectTracks(new ExoTrackSelection[1], new boolean[1], streams, new boolean[1], 5_000_000));
        ClippingSampleStream wrapper = (ClippingSampleStream) streams[0];
        assertSame(child.newStream, wrapper.childStream);

        // Handed back, the wrapper is unwrapped for the child and kept with its state.
        wrapper.sentEos = true;
        // A second selection with the wrapper still in streams: the child must see the unwrapped
        // stream, the same wrapper must come back, and its sentEos must survive until a seek
        // clears it.
        period.selectTracks(new ExoTrackSelection[1], new boolean[1], streams, new boolean[1], 5_000_000);
        assertSame(child.newStream, child.seenStreams[0]);
        assertSame(wrapper, streams[0]);
        assertTrue(wrapper.sentEos);
        period.seekToUs(2_000_000);
        assertFalse(wrapper.sentEos);
    }

    @Test
    public void thePendingStartIsKeptOnlyWhereSamplesAreNotAllSyncSamples() {
        Child child = new Child();
        // Start 1,000,000 with END_OF_SOURCE as the end; a video selection at the start leaves a
        // discontinuity pending.
        ClippingMediaPeriod period = new ClippingMediaPeriod(child, true, 1_000_000, END_OF_SOURCE);
        select(period, child, 1_000_000, 1_000_000, "video/avc");
        assertTrue(period.hasPendingDiscontinuity());
        // Read once: the pending start, then the child's path, where a repeat comes back unset.
        assertEquals(1_000_000, period.readDiscontinuity());
        assertEquals(UNSET, period.readDiscontinuity());
        child.discontinuity = 500_000;
        // A child discontinuity of 500,000, before the clip start, still reads as UNSET, while
        // 3,000,000 below is passed on.
        assertEquals(UNSET, period.readDiscontinuity());
        child.discontinuity = 3_000_000;
        assertEquals(3_000_000, period.readDiscontinuity());

        // Each case below sets pendingStartUs directly, then selects. Audio at the start clears
        // it, and video at position 0 clears it. Audio whose child answer of 900,000 differs from
        // the 1,000,000 asked keeps it.
        period.pendingStartUs = 1_000_000;
        select(period, child, 1_000_000, 1_000_000, "audio/mpeg");
        assertFalse(period.hasPendingDiscontinuity());
        period.pendingStartUs = 1_000_000;
        select(period, child, 0, 0, "video/avc");
        assertFalse(period.hasPendingDiscontinuity());
        period.pendingStartUs = 1_000_000;
        select(period, child, 900_000, 1_000_000, "audio/mpeg");
        assertEquals(1_000_000, period.pendingStartUs);
    }

    @Test
    public void positionsAtOrPastTheEndAreTheEndOfSource() {
        Child child = new Child();
        ClippingMediaPeriod period = new ClippingMediaPeriod(child, false, 0, 4_500_000);
        child.position = 4_000_000;
        assertEquals(4_000_000, period.getBufferedPositionUs());
        assertEquals(4_000_000, period.getNextLoadPositionUs());
        child.position = 4_500_000;
        // The child position equals the end of 4,500,000, so both positions read END_OF_SOURCE.
        assertEquals(END_OF_SOURCE, period.getBufferedPositionUs());
        assertEquals(END_OF_SOURCE, period.getNextLoadPositionUs());
        child.position = 9_000_000;
        // With no end, even 9,000,000 passes through.
        assertEquals(9_000_000, new ClippingMediaPeriod(child, false, 0, END_OF_SOURCE).getBufferedPositionUs());
    }

    @Test
    public void seeksStayInsideTheClip() {
        Child child = new Child();
        ClippingMediaPeriod period = new ClippingMediaPeriod(child, true, 1_000_000, 4_500_000);
        child.position = 500_000;
        // A seek to 500,000, before the start of 1,000,000, is raised to the start and sets no
        // pending discontinuity; a seek to 6,000,000 is lowered to the end.
        assertEquals(1_000_000, period.seekToUs(500_000));
        assertFalse(period.hasPendingDiscontinuity());
        child.position = 6_000_000;
        assertEquals(4_500_000, period.seekToUs(6_000_000));

        // The tolerances are cut to the clip around 1,200,000: before becomes 1,200,000 −
        // 1,000,000 = 200,000, and after becomes 4,500,000 − 1,200,000 = 3,300,000.
        period.getAdjustedSeekPositionUs(1_200_000, new SeekParameters(500_000, 9_000_000));
        assertEquals(200_000, child.seekParameters.toleranceBeforeUs);
        assertEquals(3_300_000, child.seekParameters.toleranceAfterUs);
        SeekParameters inside = new SeekParameters(100_000, 100_000);
        period.getAdjustedSeekPositionUs(1_200_000, inside);
        // Tolerances already inside the clip are passed on as the same object.
        assertSame(inside, child.seekParameters);
        child.seekParameters = null;
        // At exactly the start, the position comes back without the child being asked.
        assertEquals(1_000_000, period.getAdjustedSeekPositionUs(1_000_000, inside));
        assertNull(child.seekParameters);
    }

    @Test
    public void preparationIsForwardedUntilAPrepareErrorIsSet() {
        Child child = new Child();
        ClippingMediaPeriod period = new ClippingMediaPeriod(child, false, 0, END_OF_SOURCE);
        List<Object> prepared = new ArrayList<>();
        period.prepare(new MediaPeriodCallback() {
            @Override public void onPrepared(MediaPeriod mediaPeriod) { prepared.add(mediaPeriod); }
            @Override public void onContinueLoadingRequested(SequenceableLoader source) { prepared.add(source); }
        }, 0);
        // The clip registers itself with the child, not the test's callback.
        assertSame(period, child.callback);
        child.callback.onPrepared(child);
        child.callback.onContinueLoadingRequested(child);
        // Both child callbacks reach the test with the clip as the source, not the child.
        assertEquals(List.of(period, period), prepared);
        period.maybeThrowPrepareError();

        period.prepareError = new PrepareException("start after end");
        child.callback.onPrepared(child);
        // Once prepareError is set, onPrepared is no longer forwarded, and maybeThrowPrepareError
        // throws that same exception.
        assertEquals(2, prepared.size());
        try {
            period.maybeThrowPrepareError();
            fail();
        } catch (Exception e) {
            assertSame(period.prepareError, e);
        }
    }
}
