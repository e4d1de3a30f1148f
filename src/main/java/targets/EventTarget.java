/*
 * Receives events; BridgeListener forwards each event it gets to this target.
 */
package targets;

public interface EventTarget {
    void onEvent(Object event);
}
