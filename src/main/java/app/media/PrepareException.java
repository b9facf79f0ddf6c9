package app.media;

/** Why a period could not be prepared. */
public class PrepareException extends Exception {
    public PrepareException(String message) {
        super(message);
    }
}
