// Stand-in for the media player library: an event handed to each listener.
package util;

public interface ListenerEvent {
    void onResult(Object listener);
}
