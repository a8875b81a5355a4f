package app.core;

/**
 * Context a parser state is attached to.
 */
public interface StateContext {
}
