/*
 * Checks in a ticket from a photo. Creation at once starts the camera app, and the returned
 * picture is scanned for a barcode. The barcode text goes to the check-in API, whose answer comes
 * back through onResult into the result view.
 */
package com.lanvotec.miocheck;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import app.checkin.model.CheckinResult;
import app.checkin.remote.CheckInApi;
import callback.ApiCallback;

/**
 * Asks the camera app for a picture, reads the barcode in it and checks that ticket in.
 */
public class ScanActivity extends Activity implements ApiCallback {

    static final int REQUEST_PICTURE = 1;

    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        resultText = (TextView) findViewById(R.id.textview_scan_result);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers to other requests, a cancelled capture or a missing intent are ignored.
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Without an output location, the camera app returns a small bitmap in the "data" extra.
        Bitmap picture = (Bitmap) data.getExtras().get("data");
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        // Copies the pixels row by row into one int array, with a stride of the picture's width.
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        try {
            // The pixels are turned into luminance, then into black and white, and the reader
            // tries each barcode format it knows.
            String barcode = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
            CheckInApi.getInstance(this).checkinByBarcode(this, barcode);
        } catch (NotFoundException e) {
            resultText.setText(R.string.scan_ticket_not_found);
        }
    }

    @Override
    public void onResult(String what, String result, Object obj) {
        resultText.setText(((CheckinResult) obj).message);
    }
}
