/*
 * Fits EventSource.register: it forwards each event to the bridge's target, which is read and cast
 * to EventTarget on every call.
 */
package listeners;

import java.util.function.Consumer;

import plugin.dynatrace.SessionBridge;
import targets.EventTarget;

/**
 * Hands each event to the bridge's target.
 */
public final class BridgeListener implements Consumer<Object> {
    private final SessionBridge bridge;

    public BridgeListener(SessionBridge bridge, int kind) {
        this.bridge = bridge;
    }

    @Override
    public void accept(Object event) {
        ((EventTarget) bridge.target).onEvent(event);
    }
}
