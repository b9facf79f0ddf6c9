// Stand-in for the media player library: MIME type rules.
package common;

public final class MimeTypes {
    /** Whether every sample of the format decodes on its own, so any sample can start playback. */
    public static boolean allSamplesAreSyncSamples(String mimeType, String codecs) {
        if (mimeType == null) {
            return false;
        }
        switch (mimeType) {
            case "audio/raw":
            case "audio/mpeg":
            case "audio/mpeg-L1":
            case "audio/mpeg-L2":
            case "audio/ac3":
            case "audio/eac3":
            case "audio/eac3-joc":
            case "audio/flac":
            case "audio/g711-alaw":
            case "audio/g711-mlaw":
                return true;
            case "audio/mp4a-latm":
                // AAC, except the xHE profile (object type 42), whose samples depend on others.
                return codecs != null && codecs.startsWith("mp4a.") && !codecs.equals("mp4a.40.42");
            default:
                return false;
        }
    }
}
