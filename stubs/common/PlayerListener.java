// Stand-in for the media player library: the player's event listener.
package common;

import java.util.List;
import text.CueGroup;

public interface PlayerListener {
    default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    default void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    default void onCues(CueGroup cueGroup) {
    }

    default void onMetadata(Metadata metadata) {
    }

    default void onCues(List cues) {
    }
}
