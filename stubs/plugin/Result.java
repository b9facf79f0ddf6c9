// Stand-in for the Dart engine's embedding: the answer to a method call.
package plugin;

public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
