package config;

/** Buffering settings of the player, set from the Dart side through "setBuffer". */
public final class BufferConfig {
    public static int bufferMs = 600000;
    public static int bufferBytes = 167772160;
    public static int boostMs = 800;
}
