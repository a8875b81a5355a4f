package app.resources.compat;

import java.lang.reflect.Array;

/**
 * Appends to arrays that grow as needed: the element goes at currentSize, and a full array is
 * copied into one twice as large (at least 8 elements) first.
 */
final class GrowingArrays {

    /**
     * Only a full array grows. currentSize must not exceed array.length. Callers must keep the
     * returned array, since it may be a new one.
     */
    static int[] appendInt(int[] array, int currentSize, int element) {
        if (currentSize + 1 > array.length) {
            int[] grown = new int[growSize(currentSize)];
            System.arraycopy(array, 0, grown, 0, currentSize);
            array = grown;
        }
        array[currentSize] = element;
        return array;
    }

    @SuppressWarnings("unchecked")
    static <T> T[] appendArray(T[] array, int currentSize, T element) {
        if (currentSize + 1 > array.length) {
            // Array.newInstance keeps the runtime component type, so the grown array can go
            // wherever the old one could.
            T[] grown = (T[]) Array.newInstance(array.getClass().getComponentType(),
                    growSize(currentSize));
            System.arraycopy(array, 0, grown, 0, currentSize);
            array = grown;
        }
        array[currentSize] = element;
        return array;
    }

    private static int growSize(int currentSize) {
        // Sizes up to 4 give 8, and from 5 on the size doubles: 5 gives 10, 16 gives 32.
        return currentSize <= 4 ? 8 : currentSize * 2;
    }
}
