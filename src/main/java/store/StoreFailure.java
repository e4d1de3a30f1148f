package store;

import java.io.IOException;

/**
 * A read of the store that failed.
 */
public final class StoreFailure extends IOException {
}
