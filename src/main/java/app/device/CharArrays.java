/*
 * Static helpers for char arrays: copying a whole array or a range, comparing a range or a whole
 * array, and filling a range with one character. The comparison and fill helpers answer null or
 * out-of-range arguments with false or with no change, while copyOfRange throws instead.
 */
package app.device;

public class CharArrays {

    /**
     * Returns a copy of the array, or null if the array is null.
     */
    public static char[] copyOf(final char[] copy)
    {
        char[] newArray = null;

        if(copy == null)
            return null;

        // The copy is made element by element, so a zero-length input gives a new empty array
        // rather than null.
        newArray = new char[copy.length];

        for(int i = 0; i < copy.length; i++)
            newArray[i] = copy[i];

        return newArray;
    }

    // Copies "end" characters beginning at "start"; throws on out-of-range arguments.
    public static char[] copyOfRange(final char[] copy, int start, int end)
    {
        char[] newArray = null;

        if(copy==null)
            throw new IndexOutOfBoundsException();

        newArray = new char[end];

        // Example: with a copy of length 4, start 1 and end 2, the check 4 < 3 is false, and the
        // loop returns copy[1] and copy[2].
        if((copy.length < (end+start)) || (start < 0) || end < 0)
            throw new IndexOutOfBoundsException();

        for(int i = 0; i < end; i++)
        {
            newArray[i] = copy[i+start];
        }

        return newArray;
    }

    public static boolean regionMatches(final char[] region1, final int start1, final char[] region2, final int start2, final int length)
    {
        boolean result = false;
        // A null array, a region running past either array's end, or any negative argument gives
        // false rather than throwing.
        if((region1 == null) || (region2 == null))
            return result;
        if((region1.length < start1 + length) || (region2.length < start2 + length))
            return result;
        if((start1 < 0) || (start2 < 0) || (length < 0))
            return result;

        // A zero length with valid starts skips the loop and returns true.
        for(int i = 0; i < length; i++)
        {
            if(region1[i+start1] != region2[i+start2])
                return result;
        }

        return true;
    }

    public static boolean contentEquals(final char[] string1, final char[] string2)
    {
        boolean result = false;
        // Two null arrays count as unequal here, while two empty arrays are equal.
        if((string1 == null) || (string2 == null))
            return  result;
        if(string1.length != string2.length)
            return result;

        for(int i = 0; i < string1.length; i++)
        {
            if(string1[i] != string2[i])
                return result;
        }

        return  true;
    }

    public static void fill(char[] string, final char c, final int start, final int length)
    {
        // Invalid arguments leave the array untouched and report nothing, so a caller cannot tell
        // a skipped fill from a completed one.
        if(string==null)
            return;
        if((string.length < (start + length)) || (start < 0) || (length < 0))
            return;

        for(int i = 0; i < length; i++)
        {
            string[i+start] = c;
        }
    }
}
