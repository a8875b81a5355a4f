/*
 * Shows the bitmap the caller left in AppHelper.pendingBitmap before starting this screen, filling
 * the view. The bitmap is read once, at creation.
 */
package com.lanvotec.miocheck.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import app.checkin.remote.AppHelper;

/**
 * Dialog-themed screen showing the bitmap left in AppHelper.pendingBitmap.
 */
public class ImageDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setImageBitmap(AppHelper.pendingBitmap);
        setContentView(image);
    }
}
