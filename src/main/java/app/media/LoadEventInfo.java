package app.media;

/** Describes one load. */
public final class LoadEventInfo {
}
