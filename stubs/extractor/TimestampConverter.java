// Stand-in for the media player library: a converter of times to sample positions.
package extractor;

public interface TimestampConverter {
    long toTimeUs(long timeUs);
}
