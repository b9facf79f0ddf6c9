// Stand-in for the media player library: the factory of data sources.
package datasource;

public interface DataSourceFactory {
}
