/*
 * Exercises DeviceMethodHandler in its roles other than the device channel, each chosen by the
 * type number given with a payload. The roles are listener and metrics callbacks, subtitle
 * storage, view-class matching, track selection entries, time conversion, key-event replies and
 * caption writing. Each case builds a handler around a real payload and checks what reached that
 * payload or a recording Output. A last test checks the fields ProgressiveMediaSourceFactory fills
 * in.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import analytics.MediaMetricsListener;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import com.google.common.collect.ImmutableList;
import common.DeviceInfo;
import common.MediaItem;
import common.MediaMetadata;
import common.Metadata;
import common.PlaybackException;
import common.PlayerListener;
import common.TrackGroup;
import datasource.DataSourceFactory;
import drm.DrmSessionManager;
import extractor.ExtractorsFactory;
import extractor.StreamMetadata;
import extractor.TrackOutput;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import mp4.FragmentedExtractor;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import player.ComponentListener;
import player.DecoderCounters;
import subtitle.CuesWithTiming;
import subtitle.SubtitleReader;
import text.CueGroup;
import trackselection.SelectableTrackInfo;
import trackselection.TrackSelectorParameters;
import ts.SeiReader;
import util.ParsableByteArray;

/** The handler's roles other than the device channel, and the source factory that makes one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMethodHandlerTest {
    /** Keeps the bytes and the samples (time, flags, size) written to it. */
    static final class Output implements TrackOutput {
        /**
         * Every sample byte written, in order, across all samples.
         */
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final List<String> samples = new ArrayList<>();

        @Override
        public void sampleData(ParsableByteArray data, int length) {
            byte[] chunk = new byte[length];
            data.readBytes(chunk, 0, length);
            bytes.write(chunk, 0, length);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset) {
            // Recorded as "time/flags/size"; the offset is ignored.
            samples.add(timeUs + "/" + flags + "/" + size);
        }
    }

    @Test
    public void onResultReachesTheListenerCallbacksAndTheMetrics() {
        List<Object> received = new ArrayList<>();
        PlayerListener listener = new PlayerListener() {
            @Override public void onMediaMetadataChanged(MediaMetadata m) { received.add(m); }
            @Override public void onDeviceInfoChanged(DeviceInfo d) { received.add(d); }
            @Override public void onCues(CueGroup c) { received.add(c); }
            @Override public void onMetadata(Metadata m) { received.add(m); }
            @Override public void onCues(List c) { received.add(c); }
        };
        ComponentListener component = new ComponentListener();
        component.player.mediaMetadata = new MediaMetadata();
        Object[] payloads = {new MediaMetadata(), new DeviceInfo(), new CueGroup(), component, new Metadata(), List.of("cue")};
        // Types 8 to 13 take payloads[type - 8], so 8 gets the MediaMetadata and 13 gets the cue
        // list; each handler calls the matching listener method once.
        for (int type = 8; type <= 13; type++) {
            new DeviceMethodHandler(type, payloads[type - 8]).onResult(listener);
        }
        // Type 11 is handed the ComponentListener but delivers its player's mediaMetadata instead.
        assertEquals(List.of(payloads[0], payloads[1], payloads[2], component.player.mediaMetadata, payloads[4], payloads[5]), received);

        MediaMetricsListener metrics = new MediaMetricsListener();
        PlaybackException error = new PlaybackException();
        new DeviceMethodHandler(15, error).onResult(metrics);
        DecoderCounters counters = new DecoderCounters();
        counters.droppedBufferCount = 2;
        counters.renderedOutputBufferCount = 30;
        new DeviceMethodHandler(16, counters).onResult(metrics);
        // The counters add up per call: 2 dropped twice gives 4, and 30 rendered twice gives 60.
        new DeviceMethodHandler(16, counters).onResult(metrics);
        // The five-argument constructor reports the load's data type, here 4, as the metrics'
        // ioErrorType.
        new DeviceMethodHandler(null, new LoadEventInfo(), new MediaLoadData(4), null, false).onResult(metrics);
        assertSame(error, metrics.pendingPlayerError);
        assertEquals(4, metrics.droppedFrames);
        assertEquals(60, metrics.playedFrames);
        assertEquals(4, metrics.ioErrorType);
    }

    @Test
    public void acceptStoresEverySubtitleAndWritesThoseEndingAfterTheSeek() {
        Output output = new Output();
        SubtitleReader reader = new SubtitleReader(output);
        DeviceMethodHandler handler = new DeviceMethodHandler(3, reader);
        // Written before seekTimeUs is changed.
        handler.accept(new CuesWithTiming(ImmutableList.of("Hello"), 1_000_000, 2_000_000));
        reader.seekTimeUs = 5_000_000;
        // With seekTimeUs at 5,000,000 this cue is stored but not written, while the one at
        // 4,000,000 below is written; all three land in reader.samples.
        handler.accept(new CuesWithTiming(ImmutableList.of("gone"), 3_000_000, 1_000_000));
        handler.accept(new CuesWithTiming(ImmutableList.of("kept"), 4_000_000, 1_000_000));
        assertEquals(3, reader.samples.size());
        // Each written sample has flags 1 and the size of the bytes the reader stored for it.
        assertEquals(List.of("1000000/1/" + reader.samples.get(0).data.length, "4000000/1/" + reader.samples.get(2).data.length), output.samples);
        // Different cues give different stored bytes.
        assertFalse(java.util.Arrays.equals(reader.samples.get(0).data, reader.samples.get(2).data));

        ImmutableList.Builder builder = ImmutableList.builder();
        CuesWithTiming cues = new CuesWithTiming(ImmutableList.of(), 0, 1);
        // Type 2 with a builder adds the CuesWithTiming itself.
        new DeviceMethodHandler(2, builder).accept(cues);
        assertEquals(List.of(cues), builder.build());
    }

    @Test
    public void viewTrackTimeAndKeyRoles() throws Exception {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        // Type 0 with a class array matches the TextView but not a plain View, and an empty array
        // matches nothing.
        assertTrue(new DeviceMethodHandler(0, new Class[] {TextView.class}).matchesViewClass(text));
        assertFalse(new DeviceMethodHandler(0, new Class[] {TextView.class}).matchesViewClass(new View(text.getContext())));
        assertFalse(new DeviceMethodHandler(0, new Class[0]).matchesViewClass(text));

        TrackGroup group = new TrackGroup(2);
        TrackSelectorParameters parameters = new TrackSelectorParameters();
        // There is one entry per track of the two-track group. Each entry keeps renderer index 1,
        // its own track index, its support value from the array and the same parameters.
        ImmutableList tracks = new DeviceMethodHandler(0, parameters).createTrackSelections(1, group, new int[] {4, 3});
        assertEquals(2, tracks.size());
        SelectableTrackInfo second = (SelectableTrackInfo) tracks.get(1);
        assertEquals(1, second.rendererIndex);
        assertEquals(1, second.trackIndex);
        assertEquals(3, second.formatSupport);
        assertSame(parameters, second.parameters);

        // 2,500,000 × 44,100 / 1,000,000 = 110,250.
        assertEquals(110250, new DeviceMethodHandler(0, new StreamMetadata(44100, 1_000_000)).toTimeUs(2_500_000));
        // With 1,000 as the second value, the result is held at 999.
        assertEquals(999, new DeviceMethodHandler(0, new StreamMetadata(44100, 1000)).toTimeUs(2_500_000));

        List<Boolean> handled = new ArrayList<>();
        // A type-0 handler wraps another type-0 handler, which wraps the responder; each reply
        // passes on the JSON "handled" flag.
        DeviceMethodHandler reply = new DeviceMethodHandler(0, new DeviceMethodHandler(0, (channel.KeyEventResponder) handled::add));
        reply.onKeyEventResult(new JSONObject("{\"handled\":true}"));
        reply.onKeyEventResult(new JSONObject("{\"handled\":false}"));
        reply.onKeyEventResult(new JSONObject("{}"));
        reply.onKeyEventResult(null);
        // A missing key and a null reply both count as not handled.
        assertEquals(List.of(true, false, false, false), handled);
    }

    /** An SEI message of the given type carrying two A/53 caption constructs, then trailing bits. */
    private static ParsableByteArray sei(int payloadType) {
        return new ParsableByteArray(new byte[] {(byte) payloadType, 17, (byte) 0xB5, 0, 0x31, 'G', 'A', '9', '4', 3,
            0x42, (byte) 0xFF, (byte) 0xFC, 1, 2, (byte) 0xFD, 3, 4, (byte) 0xFF, (byte) 0x80});
    }

    @Test
    public void renderAtWritesCaptionDataToTheChosenOutputs() {
        byte[] ccData = {(byte) 0xFC, 1, 2, (byte) 0xFD, 3, 4};
        FragmentedExtractor mp4 = new FragmentedExtractor();
        Output a = new Output();
        Output b = new Output();
        mp4.ceaTrackOutputs = new TrackOutput[] {a, b};
        // Type 1 writes the caption bytes to every entry of the extractor's ceaTrackOutputs, each
        // as one sample at time 7 with flags 1 and size 6.
        new DeviceMethodHandler(1, mp4).renderAt(7, sei(4));
        assertArrayEquals(ccData, a.bytes.toByteArray());
        assertArrayEquals(ccData, b.bytes.toByteArray());
        assertEquals(List.of("7/1/6"), b.samples);

        SeiReader ts = new SeiReader();
        Output c = new Output();
        ts.outputs = new TrackOutput[] {c};
        new DeviceMethodHandler(23, ts).renderAt(8, sei(5));
        // Type 23 writes nothing for an SEI payload type of 5, and writes the caption bytes for
        // type 4.
        assertEquals(0, c.bytes.size());
        new DeviceMethodHandler(23, ts).renderAt(8, sei(4));
        assertArrayEquals(ccData, c.bytes.toByteArray());

        Output d = new Output();
        ts.outputs = new TrackOutput[] {d};
        // Type 2 with the same reader is fed raw bytes rather than an sei() message, and writes
        // three bytes as one sample at time 9.
        new DeviceMethodHandler(2, ts).renderAt(9, new ParsableByteArray(new byte[] {'G', 'A', '9', '4', 3, 0x41, (byte) 0xFF, (byte) 0xFC, 5, 6, (byte) 0xFF}));
        assertArrayEquals(new byte[] {(byte) 0xFC, 5, 6}, d.bytes.toByteArray());
        assertEquals(List.of("9/1/3"), d.samples);
    }

    @Test
    public void factoryBuildsASourceForAnItemWithAUri() {
        DataSourceFactory dataSources = new DataSourceFactory() { };
        ExtractorsFactory extractors = new ExtractorsFactory() { };
        ProgressiveMediaSourceFactory factory = new ProgressiveMediaSourceFactory(dataSources, extractors);
        MediaItem item = new MediaItem(Uri.parse("file:///movies/a.mp4"));
        ProgressiveMediaSource source = (ProgressiveMediaSource) factory.createMediaSource(item);
        assertSame(item, source.mediaItem);
        assertSame(dataSources, source.dataSourceFactory);
        // The extractors are not stored as such; they are the payload of the handler in
        // extractorFactory.
        assertSame(extractors, source.extractorFactory.payload);
        assertSame(DrmSessionManager.DRM_UNSUPPORTED, source.drmSessionManager);
        // The default target buffer is 1,048,576 bytes.
        assertEquals(1048576, source.targetBufferBytes);
        // An item without a URI is refused with NullPointerException.
        assertThrows(NullPointerException.class, () -> factory.createMediaSource(new MediaItem(null)));
    }
}
