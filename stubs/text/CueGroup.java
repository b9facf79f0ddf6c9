// Stand-in for the media player library: the cues shown at one time.
package text;

public final class CueGroup {
}
