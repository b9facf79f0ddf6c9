// Stand-in for the Dart engine's embedding: the responder told whether the Dart side handled a key event.
package channel;

public interface KeyEventResponder {
    void onKeyEventHandled(boolean handled);
}
