package app.checkin.remote;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Small helpers shared by the check-in screens.
 */
public class AppHelper {

    /**
     * Bitmap handed to the next ImageDialog.
     */
    public static Bitmap pendingBitmap;

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the dialog, creating it when there is none, or dismisses it; returns the dialog.
     */
    public static ProgressDialog showProgressDialog(Context context, ProgressDialog dialog, boolean show) {
        // With show false and no dialog, nothing is shown and null is returned.
        if (show) {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
            }
            dialog.show();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return dialog;
    }

    public static void saveCheckinStatus(Context context, boolean checkedIn) {
        // apply() saves in the background and reports no failure.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("checkinStatus", checkedIn).apply();
    }

    /**
     * Luminance from 0 to 255 of a "#rrggbb" or "#aarrggbb" color; -1 for one that does not parse.
     */
    public static double luminance(String color) {
        try {
            int c = Color.parseColor(color);
            // Alpha is ignored. For example, "#ffffff" gives 255 and "#ff0000" gives about 76.2.
            return 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
