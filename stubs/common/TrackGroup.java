// Stand-in for the media player library: a group of tracks of the same content.
package common;

public final class TrackGroup {
    public final int length;

    public TrackGroup(int length) {
        this.length = length;
    }
}
