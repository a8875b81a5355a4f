package app.status;

/**
 * Holds one string value.
 */
public interface StringContainer {
    void setValue(String value);

    String getValue();
}
