package app.media;

/** The track groups a period exposes. */
public final class TrackGroupArray {
}
