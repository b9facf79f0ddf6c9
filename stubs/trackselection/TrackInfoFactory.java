// Stand-in for the media player library: the factory of a renderer's selectable tracks.
package trackselection;

import com.google.common.collect.ImmutableList;
import common.TrackGroup;

public interface TrackInfoFactory {
    ImmutableList createTrackSelections(int rendererIndex, TrackGroup trackGroup, int[] formatSupport);
}
