package env;

/**
 * This installation of the app.
 */
public final class Installation {
    public String id;
}
