// Stand-in for the media player library: what a loading period is told when asked to load more.
package player;

public final class LoadingInfo {
}
