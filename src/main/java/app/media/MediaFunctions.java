package app.media;

import com.google.common.collect.ImmutableList;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Media helpers; {@code type} selects the role an instance plays. */
public final class MediaFunctions {
    public final int type;

    public MediaFunctions(int type) {
        this.type = type;
    }

    /** Serializes the duration, the cue count and each cue's text into a subtitle sample. */
    public static byte[] encodeCues(long durationUs, ImmutableList cues) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(durationUs);
            out.writeInt(cues.size());
            for (Object cue : cues) {
                out.writeUTF(String.valueOf(cue));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
