package store;

public final class DataState extends StoreState {
    public Object data;
}
