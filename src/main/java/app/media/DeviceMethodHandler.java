/*
 * One class implements seven callback interfaces, and the int type given at construction chooses
 * which branch each method runs and how payload is cast. onResult applies player and metrics
 * events to a listener, and accept collects subtitle cues. matchesViewClass tests views against a
 * class list, createTrackSelections builds track entries, and renderAt and toTimeUs serve
 * extractors. onKeyEventResult reports key handling, and onMethodCall answers channel requests for
 * volume, brightness, buffer sizes, device info, logs and APK installation. Each instance fits
 * only the roles its payload matches, since any other branch would fail its cast.
 */
package app.media;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.milimovie.milimovie_tv.MainActivity;

import analytics.EventTime;
import analytics.MediaMetricsListener;
import channel.KeyEventResponder;
import channel.MethodCall;
import com.google.common.collect.ImmutableList;
import common.DeviceInfo;
import common.MediaMetadata;
import common.Metadata;
import common.PlaybackException;
import common.PlayerListener;
import common.TrackGroup;
import config.BufferConfig;
import embedding.MethodCallHandler;
import embedding.ViewPredicate;
import extractor.CaptionUtil;
import extractor.StreamMetadata;
import extractor.TimestampConverter;
import kotlin.collections.MapsKt;
import messaging.Reply;
import mp4.FragmentedExtractor;
import player.ComponentListener;
import player.DecoderCounters;
import plugin.Result;
import kotlin.ranges.RangesKt;
import subtitle.CuesWithTiming;
import subtitle.SubtitleReader;
import subtitle.SubtitleSample;
import text.CueGroup;
import trackselection.SelectableTrackInfo;
import trackselection.TrackInfoFactory;
import trackselection.TrackSelectorParameters;
import ts.SeiReader;
import android.util.Pair;
import java.util.function.Consumer;
import util.ListenerEvent;
import util.MathUtil;
import util.ParsableByteArray;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Serves several callback roles; {@code type} selects the behaviour.
public final class DeviceMethodHandler
        implements TrackInfoFactory,
        Consumer,
        ViewPredicate,
        ListenerEvent,
        TimestampConverter,
        MethodCallHandler,
        Reply {
    /**
     * Branch selector read by each interface method; a value a method does not list takes that
     * method's default branch.
     */
    public final int type;

    /**
     * Object the selected branch casts and reads; its class must match what that branch expects,
     * or a ClassCastException follows.
     */
    public final Object payload;

    public DeviceMethodHandler(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    /**
     * eventTime is accepted but not stored.
     */
    public DeviceMethodHandler(EventTime eventTime, Object payload, int type) {
        this.type = type;
        this.payload = payload;
    }

    /**
     * Fixes type 18, which no onResult case names, so onResult takes its default branch; eventTime
     * and timeMs are dropped.
     */
    public DeviceMethodHandler(EventTime eventTime, Object payload, long timeMs) {
        this.type = 18;
        this.payload = payload;
    }

    /**
     * Only mediaLoadData is kept, as type 17; the event time, load info, error and cancellation
     * flag are not stored.
     */
    public DeviceMethodHandler(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        this.type = 17;
        this.payload = mediaLoadData;
    }

    @Override
    public void onResult(Object obj) {
        switch (this.type) {
            case 8:
                ((PlayerListener) obj).onMediaMetadataChanged((MediaMetadata) this.payload);
                return;
            case 9:
                ((PlayerListener) obj).onDeviceInfoChanged((DeviceInfo) this.payload);
                return;
            case 10:
                ((PlayerListener) obj).onCues((CueGroup) this.payload);
                return;
            case 11:
                ((PlayerListener) obj).onMediaMetadataChanged(((ComponentListener) this.payload).player.mediaMetadata);
                return;
            case 12:
                ((PlayerListener) obj).onMetadata((Metadata) this.payload);
                return;
            case 13:
                ((PlayerListener) obj).onCues((List) this.payload);
                return;
            case 14:
            default:
                ((MediaMetricsListener) obj).getClass();
                return;
            case 15:
                ((MediaMetricsListener) obj).pendingPlayerError = (PlaybackException) this.payload;
                return;
            case 16:
                DecoderCounters decoderCounters = (DecoderCounters) this.payload;
                ((MediaMetricsListener) obj).droppedFrames += decoderCounters.droppedBufferCount;
                ((MediaMetricsListener) obj).playedFrames += decoderCounters.renderedOutputBufferCount;
                return;
            case 17:
                MediaLoadData mediaLoadData = (MediaLoadData) this.payload;
                MediaMetricsListener metricsListener = (MediaMetricsListener) obj;
                // Records the data type of the failed load as the listener's I/O error type.
                metricsListener.ioErrorType = mediaLoadData.dataType;
                return;
        }
    }

    @Override
    public void accept(Object obj) {
        switch (this.type) {
            case 3:
                // Every cue batch is encoded and appended to the reader's samples, but it is
                // written to output only when no seek time is set or the batch ends at or after
                // that time. With seekTimeUs 10_000_000, a batch ending at 9_000_000 is stored but
                // not written.
                SubtitleReader subtitleReader = (SubtitleReader) this.payload;
                CuesWithTiming cuesWithTiming = (CuesWithTiming) obj;
                long startTimeUs = cuesWithTiming.startTimeUs;
                ImmutableList cues = cuesWithTiming.cues;
                byte[] data = MediaFunctions.encodeCues(cuesWithTiming.durationUs, cues);
                SubtitleSample sample = new SubtitleSample(startTimeUs, data);
                subtitleReader.samples.add(sample);
                long seekTimeUs = subtitleReader.seekTimeUs;
                if (seekTimeUs == -9223372036854775807L || cuesWithTiming.endTimeUs >= seekTimeUs) {
                    subtitleReader.writeToOutput(sample);
                    return;
                }
                return;
            default:
                ((ImmutableList.Builder) this.payload).add((CuesWithTiming) obj);
                return;
        }
    }

    @Override
    public boolean matchesViewClass(View view) {
        // Returns true on the first class the view is an instance of, so subclasses match; an
        // empty array yields false.
        for (Class cls : (Class[]) this.payload) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ImmutableList createTrackSelections(int rendererIndex, TrackGroup trackGroup, int[] formatSupport) {
        TrackSelectorParameters parameters = (TrackSelectorParameters) this.payload;
        ImmutableList.Builder builder = ImmutableList.builder();
        // Builds one entry per track in the group, so formatSupport needs at least
        // trackGroup.length elements.
        for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
            builder.add(new SelectableTrackInfo(rendererIndex, trackGroup, trackIndex, parameters, formatSupport[trackIndex]));
        }
        return builder.build();
    }

    public void renderAt(long timeUs, ParsableByteArray buffer) {
        // Type 1 feeds the fragmented extractor's caption outputs and 23 feeds the SEI reader's
        // outputs; any other type parses the buffer as user data for the SEI reader's outputs.
        if (type == 1) {
            CaptionUtil.consume(timeUs, buffer, ((FragmentedExtractor) this.payload).ceaTrackOutputs);
        } else if (type == 23) {
            CaptionUtil.consume(timeUs, buffer, ((SeiReader) this.payload).outputs);
        } else {
            CaptionUtil.consumeUserData(timeUs, buffer, ((SeiReader) this.payload).outputs);
        }
    }

    @Override
    public long toTimeUs(long timeUs) {
        StreamMetadata streamMetadata = (StreamMetadata) this.payload;
        // Converts microseconds to a sample index, multiplying before dividing to keep precision,
        // then clamps to the last sample. At 44100 Hz, 2_000_000 µs gives 88200, and a time past
        // the end gives totalSamples - 1.
        return MathUtil.clamp((timeUs * streamMetadata.sampleRate) / 1000000, 0L, streamMetadata.totalSamples - 1);
    }

    @Override
    public void onKeyEventResult(Object obj) {
        // The payload is a second handler whose own payload is the key responder.
        DeviceMethodHandler deviceMethodHandler = (DeviceMethodHandler) this.payload;
        boolean handled = false;
        // A null reply or a failed JSON read leaves handled false; the responder is notified in
        // every case.
        if (obj != null) {
            try {
                handled = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyEventResponder) deviceMethodHandler.payload).onKeyEventHandled(handled);
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) throws PackageManager.NameNotFoundException {
        MainActivity mainActivity = (MainActivity) this.payload;
        String str = call.method;
        int maxVolume = 1;
        String installResult = "";
        Double brightness = null;
        // Dispatches on the hash first and confirms each name with equals; a mismatch breaks out
        // to notImplemented.
        switch (str.hashCode()) {
            case -1249347171:
                if (str.equals("getVol")) {
                    AudioManager audioManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
                    int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Returns the volume as a fraction of the music stream's maximum, dividing by
                    // at least 1 so a zero maximum can't cause division by zero; 7 of 15 gives
                    // about 0.467.
                    result.success((double) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (streamMaxVolume >= 1 ? streamMaxVolume : 1));
                    return;
                }
                break;
            case -1097341422:
                if (str.equals("logcat")) {
                    // The log request is handed to a new thread, so this method returns before the
                    // result is delivered.
                    new Thread(new DispatchRunnable(25, mainActivity, result)).start();
                    return;
                }
                break;
            case -905797359:
                if (str.equals("setVol")) {
                    try {
                        AudioManager audioManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
                        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        Double volume = (Double) call.argument("v");
                        // A missing argument means 0.5 and negatives become 0; values above 1 are
                        // not capped here. With v 0.5 and a maximum of 15, round(7.5) sets level
                        // 8.
                        double level = RangesKt.coerceAtLeast(volume != null ? volume.doubleValue() : 0.5d, 0.0d);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) Math.round(streamMaxVolume * level), 0);
                        if (streamMaxVolume >= 1) {
                            maxVolume = streamMaxVolume;
                        }
                        // Reports the volume read back after setting, as a fraction; any exception
                        // in this branch yields -1.0 instead of an error.
                        result.success((double) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume);
                        return;
                    } catch (Exception e) {
                        result.success(Double.valueOf(-1.0d));
                        return;
                    }
                }
                break;
            case 3237038:
                if (str.equals("info")) {
                    // getPackageInfo can throw NameNotFoundException, which this method declares
                    // rather than catches.
                    PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
                    int sdkInt = Build.VERSION.SDK_INT;
                    int versionCode;
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        // On API level P and above, the long version code is narrowed to int.
                        versionCode = (int) packageInfo.getLongVersionCode();
                    } else {
                        versionCode = packageInfo.versionCode;
                    }
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    ((ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
                    Pair[] pairs = new Pair[11];
                    Integer code = Integer.valueOf(versionCode);
                    Pair codePair = new Pair("code", code);
                    String versionName = packageInfo.versionName;
                    // Null version name, release and ABI values are replaced by empty strings, so
                    // the map never carries null values.
                    if (versionName == null) {
                        versionName = "";
                    }
                    Pair namePair = new Pair("name", versionName);
                    Pair modelPair = new Pair("model", Build.MODEL);
                    Pair manufacturerPair = new Pair("manufacturer", Build.MANUFACTURER);
                    Pair sdkPair = new Pair("sdk", Integer.valueOf(sdkInt));
                    String release = Build.VERSION.RELEASE;
                    if (release == null) {
                        release = "";
                    }
                    Pair releasePair = new Pair("release", release);
                    String[] supportedAbis = Build.SUPPORTED_ABIS;
                    String abi = null;
                    // Uses the first supported ABI, the device's preferred one; an empty array
                    // falls through to an empty string.
                    if (supportedAbis.length != 0) {
                        abi = supportedAbis[0];
                    }
                    if (abi == null) {
                        abi = "";
                    }
                    Pair abiPair = new Pair("abi", abi);
                    Integer cores = Integer.valueOf(Runtime.getRuntime().availableProcessors());
                    Pair coresPair = new Pair("cores", cores);
                    // Memory figures are whole mebibytes from integer division; 2147483648 bytes
                    // gives 2048.
                    Long ramTotal = Long.valueOf(memoryInfo.totalMem / 1048576);
                    Pair ramTotalPair = new Pair("ram_total", ramTotal);
                    Long ramAvail = Long.valueOf(memoryInfo.availMem / 1048576);
                    Pair ramAvailPair = new Pair("ram_avail", ramAvail);
                    Boolean lowRam = Boolean.valueOf(memoryInfo.lowMemory);
                    Pair lowRamPair = new Pair("low_ram", lowRam);
                    pairs[0] = codePair;
                    pairs[1] = namePair;
                    pairs[2] = modelPair;
                    pairs[3] = manufacturerPair;
                    pairs[4] = sdkPair;
                    pairs[5] = releasePair;
                    pairs[6] = abiPair;
                    pairs[7] = coresPair;
                    pairs[8] = ramTotalPair;
                    pairs[9] = ramAvailPair;
                    pairs[10] = lowRamPair;
                    // A LinkedHashMap keeps the eleven keys in the order of the pairs array.
                    Map linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(pairs.length));
                    int index = 0;
                    while (index < pairs.length) {
                        Pair pair = pairs[index];
                        linkedHashMap.put(pair.first, pair.second);
                        index++;
                    }
                    result.success(linkedHashMap);
                    return;
                }
                break;
            case 100599292:
                if (str.equals("setBright")) {
                    Double value = (Double) call.argument("v");
                    WindowManager.LayoutParams attributes = mainActivity.getWindow().getAttributes();
                    // A missing value maps to -1, and any negative level sets the window override
                    // to -1f, leaving brightness to the system; positive levels are floored at
                    // 0.01 and not capped above 1.
                    double level = value != null ? value.doubleValue() : -1.0d;
                    attributes.screenBrightness = level < 0.0d ? -1.0f : (float) RangesKt.coerceAtLeast(level, 0.01d);
                    mainActivity.getWindow().setAttributes(attributes);
                    result.success(Boolean.TRUE);
                    return;
                }
                break;
            case 103279426:
                if (str.equals("setBuffer")) {
                    Integer ms = (Integer) call.argument("ms");
                    // Missing arguments take defaults, and every value is clamped: duration 600000
                    // ms within 30000 to 900000, bytes 167772160 within 33554432 to 419430400, and
                    // boost 800 within 0 to 1500. A requested 10000 ms becomes 30000.
                    int bufferMs = RangesKt.coerceIn(ms != null ? ms.intValue() : 600000, 30000, 900000);
                    Integer bytes = (Integer) call.argument("bytes");
                    int bufferBytes = RangesKt.coerceIn(bytes != null ? bytes.intValue() : 167772160, 33554432, 419430400);
                    // Values land in static BufferConfig fields, so they are global and affect
                    // whatever reads them afterwards.
                    BufferConfig.bufferMs = bufferMs;
                    BufferConfig.bufferBytes = bufferBytes;
                    Integer boost = (Integer) call.argument("boost");
                    BufferConfig.boostMs = RangesKt.coerceIn(boost != null ? boost.intValue() : 800, 0, 1500);
                    result.success(Boolean.TRUE);
                    return;
                }
                break;
            case 315216368:
                if (str.equals("getBright")) {
                    float screenBrightness = mainActivity.getWindow().getAttributes().screenBrightness;
                    // The window override is used when set; a negative value means none, so the
                    // system setting is scaled down from the range 0 to 255, and 128 gives about
                    // 0.502.
                    if (screenBrightness >= 0.0f) {
                        brightness = Double.valueOf(screenBrightness);
                    } else {
                        // Falls back to 0.5 when the system setting can't be read.
                        try {
                            brightness = Double.valueOf(Settings.System.getInt(mainActivity.getContentResolver(), "screen_brightness") / 255.0d);
                        } catch (Exception e) {
                        }
                    }
                    double level = brightness != null ? brightness.doubleValue() : 0.5d;
                    result.success(Double.valueOf(RangesKt.coerceAtLeast(level, 0.0d)));
                    return;
                }
                break;
            case 1957569947:
                if (str.equals("install")) {
                    try {
                        Object path = call.argument("path");
                        // A missing path makes getClass throw NullPointerException, which the
                        // outer catch reports as install_failed.
                        path.getClass();
                        String apkPath = (String) path;
                        try {
                            // Any failure from installApk is swallowed and leaves installResult
                            // empty, which the next step treats as needing permission.
                            installResult = mainActivity.installApk(apkPath);
                        } catch (Exception e) {
                        }
                        if (installResult.length() > 0) {
                            result.success("installing:" + installResult + ":perm=" + mainActivity.hasInstallPermission());
                            return;
                        }
                        // The path is saved under pendingApkPathKey before permission is
                        // requested; either reply reports the current permission state.
                        mainActivity.getSharedPreferences(mainActivity.prefsName, Context.MODE_PRIVATE).edit().putString(mainActivity.pendingApkPathKey, apkPath).apply();
                        mainActivity.requestInstallPermission();
                        result.success("permission:perm=" + mainActivity.hasInstallPermission());
                        return;
                    } catch (Exception e) {
                        result.error("install_failed", e.getMessage(), null);
                        return;
                    }
                }
                break;
        }
        // Unknown method names reach here, including names whose hash matches a case but whose
        // text differs.
        result.notImplemented();
    }
}
