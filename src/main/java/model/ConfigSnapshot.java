/*
 * Fixes references to a user id, properties and settings at construction; the referenced objects
 * are not copied.
 */
package model;

public final class ConfigSnapshot {
    public final String userId;
    public final Object properties;
    public final Object settings;

    public ConfigSnapshot(String userId, Object properties, Object settings) {
        this.userId = userId;
        this.properties = properties;
        this.settings = settings;
    }
}
