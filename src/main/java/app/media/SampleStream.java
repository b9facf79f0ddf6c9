package app.media;

/** A stream of one selected track's samples. */
public interface SampleStream {
}
