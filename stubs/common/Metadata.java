// Stand-in for the media player library: timed metadata in a stream.
package common;

public final class Metadata {
}
