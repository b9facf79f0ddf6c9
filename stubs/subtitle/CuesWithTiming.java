// Stand-in for the media player library: cues with the time span they show in.
package subtitle;

import com.google.common.collect.ImmutableList;

public final class CuesWithTiming {
    public final ImmutableList cues;
    public final long startTimeUs;
    public final long durationUs;
    public final long endTimeUs;

    public CuesWithTiming(ImmutableList cues, long startTimeUs, long durationUs) {
        this.cues = cues;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.endTimeUs = startTimeUs + durationUs;
    }
}
