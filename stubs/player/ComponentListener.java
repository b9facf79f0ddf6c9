// Stand-in for the media player library: the player's internal listener, which reaches its player.
package player;

import common.MediaMetadata;

public final class ComponentListener {
    public final Player player = new Player();

    public static final class Player {
        public MediaMetadata mediaMetadata;
    }
}
