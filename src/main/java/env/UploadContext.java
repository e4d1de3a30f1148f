/*
 * The environment an upload runs in; it holds the app's installation.
 */
package env;

public final class UploadContext {
    public Installation installation;
}
