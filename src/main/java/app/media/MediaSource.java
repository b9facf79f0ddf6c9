package app.media;

/** A source of media periods. */
public interface MediaSource {
}
