/*
 * Data collection levels; DataCollectionLevels maps the host's indexes 0, 1 and 2 onto them.
 */
package config;

public enum DataCollectionLevel {
    OFF,
    PERFORMANCE,
    USER_BEHAVIOR
}
