package app.media;

/** What a load was for; dataType is one of the player's data type constants. */
public final class MediaLoadData {
    public final int dataType;

    public MediaLoadData(int dataType) {
        this.dataType = dataType;
    }
}
