// Stand-in for yasea (com.github.begeekmyfriend:yasea, not served), class net.ossrs.yasea.SrsEncodeHandler: the
// encoder's events (network weak/resumed, bad arguments) for its listener. The stand-in encodes nothing, so it
// has no events to send.
package net.ossrs.yasea;

public class SrsEncodeHandler {

    public interface SrsEncodeListener {
        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);
    }

    private final SrsEncodeListener listener;

    public SrsEncodeHandler(SrsEncodeListener listener) {
        this.listener = listener;
    }
}
