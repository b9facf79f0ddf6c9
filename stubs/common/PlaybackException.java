// Stand-in for the media player library: a playback error.
package common;

public class PlaybackException extends Exception {
}
