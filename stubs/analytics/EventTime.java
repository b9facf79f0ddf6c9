// Stand-in for the media player library: the time of a playback event.
package analytics;

public final class EventTime {
}
