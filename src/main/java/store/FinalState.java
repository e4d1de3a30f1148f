package store;

/**
 * The state after the store closed; it never changes.
 */
public final class FinalState extends StoreState {
}
