/*
 * Holds two fixed int identifiers, compile-time constants copied into callers.
 */
package app.resources;

public final class ResourceIdBlock {

    public static final int firstId = 0x7f0e0004;

    public static final int secondId = 0x7f0e010e;
}
