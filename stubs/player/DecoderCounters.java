// Stand-in for the media player library: a decoder's buffer counts.
package player;

public final class DecoderCounters {
    public int droppedBufferCount;
    public int renderedOutputBufferCount;
}
