// Stand-in for the media player library: the reader that turns parsed subtitles into samples of its track.
package subtitle;

import extractor.TrackOutput;
import java.util.ArrayList;
import java.util.List;
import util.ParsableByteArray;

public final class SubtitleReader {
    public final List<SubtitleSample> samples = new ArrayList<>();
    public long seekTimeUs = -9223372036854775807L;
    public final TrackOutput output;

    public SubtitleReader(TrackOutput output) {
        this.output = output;
    }

    /** Writes the sample's bytes to the output as one key-frame sample (flag 1) at its time. */
    public void writeToOutput(SubtitleSample sample) {
        output.sampleData(new ParsableByteArray(sample.data), sample.data.length);
        output.sampleMetadata(sample.timeUs, 1, sample.data.length, 0);
    }
}
