package app.device;

import api.ResultType;

/**
 * Holder for a numeric value, label, text and result type; fields start unset.
 */
public final class ResultParam
{
    long value;
    String label;
    String text;
    ResultType type;

    public ResultParam()
    {
        super();
    }

    public long writeResult(String text)
    {
        // Always succeeds, and a null text is stored as it is.
        this.text = text;
        return 0L;
    }

    public String getText()
    {
        return text;
    }

    /**
     * The one number slot: an integer literal's value or an index, -2 meaning "not found".
     */
    public int getIndex()
    {
        // Narrowed to int; setIndex stores only ints, so the round trip keeps the value.
        return (int) value;
    }

    public void setIndex(int index)
    {
        value = index;
    }

}
