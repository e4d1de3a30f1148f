package store;

/**
 * The state of a store; version orders its data.
 */
public abstract class StoreState {
    public int version;
}
