/*
 * Turns a failed store read into a value to carry on with.
 */
package store;

public interface FailureHandler {
    Object handleFailure(StoreFailure failure);
}
