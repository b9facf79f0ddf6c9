// Stand-in for the media player library: the factory of container extractors.
package extractor;

public interface ExtractorsFactory {
}
