package store;

public final class ReadFailureState extends StoreState {
    public Throwable failure;
}
