// Stand-in for the media player library: the fragmented MP4 extractor, with its caption outputs.
package mp4;

import extractor.TrackOutput;

public final class FragmentedExtractor {
    public TrackOutput[] ceaTrackOutputs;
}
