// Stand-in for the media player library: a selection of tracks from one group.
package trackselection;

import common.Format;

public interface ExoTrackSelection {
    Format getSelectedFormat();
}
