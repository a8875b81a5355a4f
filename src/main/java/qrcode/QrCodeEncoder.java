/*
 * Turns a string into a square black-on-white bitmap of the requested barcode format. The ZXing
 * writer builds a bit matrix, which is copied pixel by pixel into an ARGB bitmap.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Encodes text as a square barcode bitmap, black on white. The bundle and type describe contact
 * data; text is encoded as it is.
 */
public class QrCodeEncoder {
    private final String data;
    private final String format;
    private final int dimension;

    public QrCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
        this.data = data;
        this.format = format;
        this.dimension = dimension;
    }

    public Bitmap encode() throws WriterException {
        // BarcodeFormat.valueOf throws IllegalArgumentException if format is not one of the enum's
        // exact names.
        BitMatrix matrix = new MultiFormatWriter().encode(data, BarcodeFormat.valueOf(format),
                dimension, dimension);
        // The bitmap takes the matrix's own width and height, which are not assumed to equal
        // dimension.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, so (x, y) lands at y * width + x; for a 3-wide
                // matrix, (1, 2) is index 7.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
