package store;

/**
 * A state that holds data read from the store, ordered by its version.
 */
public final class DataState extends StoreState {
}
