// Stand-in for the media player library: a track selector's parameters.
package trackselection;

public final class TrackSelectorParameters {
}
