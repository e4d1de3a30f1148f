/*
 * A one-argument function that takes and returns untyped objects.
 */
package functions;

public interface Callback {
    Object invoke(Object argument);
}
