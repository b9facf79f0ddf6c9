// Stand-in for the media player library: pulls CEA-608/708 caption data (ATSC A/53) out of
// H.264/H.265 SEI messages and MPEG-2 user data.
package extractor;

import util.ParsableByteArray;

public final class CaptionUtil {
    private static final int USER_DATA_REGISTERED_ITU_T_T35 = 4;
    private static final int COUNTRY_USA = 0xB5;
    private static final int PROVIDER_ATSC = 0x31;
    private static final int GA94 = 0x47413934;
    private static final int USER_DATA_TYPE_CC_DATA = 3;

    /** Writes the cc_data of each A/53 caption message in the SEI payload to every output. */
    public static void consume(long timeUs, ParsableByteArray seiBuffer, TrackOutput[] outputs) {
        // The last byte is the RBSP trailing bits, not a message.
        while (seiBuffer.bytesLeft() > 1) {
            int payloadType = readExtendedValue(seiBuffer);
            int payloadSize = readExtendedValue(seiBuffer);
            if (payloadSize > seiBuffer.bytesLeft()) {
                return;
            }
            int end = seiBuffer.position + payloadSize;
            if (payloadType == USER_DATA_REGISTERED_ITU_T_T35 && payloadSize >= 8
                    && seiBuffer.readUnsignedByte() == COUNTRY_USA
                    && (seiBuffer.readUnsignedByte() << 8 | seiBuffer.readUnsignedByte()) == PROVIDER_ATSC) {
                consumeUserData(timeUs, seiBuffer, outputs);
            }
            seiBuffer.position = end;
        }
    }

    /** Writes the cc_data of an ATSC user_data payload that starts at "GA94" to every output. */
    public static void consumeUserData(long timeUs, ParsableByteArray buffer, TrackOutput[] outputs) {
        if (buffer.bytesLeft() < 7 || buffer.readInt() != GA94 || buffer.readUnsignedByte() != USER_DATA_TYPE_CC_DATA) {
            return;
        }
        // cc_data(): flags and a 5-bit cc_count, em_data, then cc_count 3-byte constructs.
        int size = (buffer.readUnsignedByte() & 0x1F) * 3;
        buffer.position++;
        int start = buffer.position;
        if (size > buffer.bytesLeft()) {
            return;
        }
        for (TrackOutput output : outputs) {
            buffer.position = start;
            output.sampleData(buffer, size);
            // Flag 1: a key frame, so every caption sample decodes on its own.
            output.sampleMetadata(timeUs, 1, size, 0);
        }
    }

    /** Reads an SEI type or size: 0xFF bytes each add 255, the first other byte ends the value. */
    private static int readExtendedValue(ParsableByteArray buffer) {
        int value = 0;
        int b;
        do {
            b = buffer.readUnsignedByte();
            value += b;
        } while (b == 0xFF && buffer.bytesLeft() > 0);
        return value;
    }
}
