// Stand-in for the media player library: the playback device's description.
package common;

public final class DeviceInfo {
}
