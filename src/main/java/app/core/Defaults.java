package app.core;

/**
 * Default values shared by the device states.
 */
public final class Defaults {
    /** Default timeout in milliseconds. */
    public static final long TIMEOUT = 30000L;
}
