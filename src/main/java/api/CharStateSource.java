package api;

/**
 * The char part of a parser state.
 */
public interface CharStateSource {
}
