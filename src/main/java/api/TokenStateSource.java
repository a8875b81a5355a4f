package api;

/**
 * The token part of a parser state.
 */
public interface TokenStateSource {
}
