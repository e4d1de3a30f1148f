package store;

/**
 * The state before anything was read.
 */
public final class EmptyState extends StoreState {
    public static final EmptyState INSTANCE = new EmptyState();
}
