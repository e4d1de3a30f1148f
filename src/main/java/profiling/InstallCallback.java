/*
 * Receives a profile's compression notice, and a result code with data.
 */
package profiling;

public interface InstallCallback {
    void onProfileCompressed();

    void onResult(int code, Object data);
}
