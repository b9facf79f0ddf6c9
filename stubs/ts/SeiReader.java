// Stand-in for the media player library: the transport stream's SEI reader, with its caption outputs.
package ts;

import extractor.TrackOutput;

public final class SeiReader {
    public TrackOutput[] outputs;
}
