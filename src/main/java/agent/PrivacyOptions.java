package agent;

/**
 * The user's privacy choices as the host sends them; the level is its index.
 */
public final class PrivacyOptions {
    public Boolean crashReportingOptIn;
    public Long dataCollectionLevel;
}
