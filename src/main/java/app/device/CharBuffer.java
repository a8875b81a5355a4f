/*
 * Holds a char array with an offset and a length; allocate drops any earlier buffer and makes a
 * new one of the given size, or leaves it null for sizes of zero or below.
 */
package app.device;

class CharBuffer
{
    public char[] buffer;
    public int offset;
    public int length;

    public CharBuffer()
    {
        buffer = null;

        setOffset(0);
        setLength(0);
    }

    public long allocate(final int i)
    {
        buffer = null;

        setOffset(0);
        setLength(0);

        if(i > 0)
        {
            buffer = new char[i];
            setLength(i);
        }

        return 0L;
    }

    public void setOffset(final int i)
    {
        offset = i;
    }

    public void setLength(final int i)
    {
        length = i;
    }
}
