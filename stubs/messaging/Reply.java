// Stand-in for the Dart engine's embedding: the reply to a key event message.
package messaging;

public interface Reply {
    void onKeyEventResult(Object reply);
}
