// Stand-in for the media player library: the output that an extractor writes a track's samples to.
package extractor;

import util.ParsableByteArray;

public interface TrackOutput {
    /** Takes the next length bytes of data as sample data. */
    void sampleData(ParsableByteArray data, int length);

    /** Ends a sample of size bytes, written offset bytes before the last sample data. */
    void sampleMetadata(long timeUs, int flags, int size, int offset);
}
