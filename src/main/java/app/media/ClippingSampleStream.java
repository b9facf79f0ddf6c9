package app.media;

/** Wraps a child period's stream for a {@link ClippingMediaPeriod}. */
public final class ClippingSampleStream implements SampleStream {
    public final ClippingMediaPeriod period;
    public final SampleStream childStream;
    public boolean sentEos;

    public ClippingSampleStream(ClippingMediaPeriod period, SampleStream childStream) {
        this.period = period;
        this.childStream = childStream;
    }
}
