package app.device;

import api.ResultType;

/**
 * Holder for a numeric value, label, text and result type; fields start unset.
 */
public final class ParseResult
{
    long value;
    String label;
    String text;
    ResultType type;

    public ParseResult()
    {
        super();
    }

}
