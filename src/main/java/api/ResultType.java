package api;

/**
 * The kind of a parse result.
 */
public interface ResultType {
}
