package store;

/**
 * The state after a read of the store failed.
 */
public final class ReadFailureState extends StoreState {
}
