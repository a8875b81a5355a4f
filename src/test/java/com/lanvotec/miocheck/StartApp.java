package com.lanvotec.miocheck;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.checkin.remote.CheckInApi;
import app.checkin.remote.CheckinStub;

/**
 * The app's start, with Robolectric as its Android host: runs the stand-in server, signs in and
 * chooses the first instance and event through CheckInApi (the app has no sign-in screen), then
 * launches SearchByTextActivity, saves target/screen.png and prints the screen's visible texts.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The stub must sign in before the activity is built, so the screen starts with an
        // instance and event already chosen. The stub stays open until the texts are printed.
        try (CheckinStub stub = new CheckinStub()) {
            stub.signIn(CheckInApi.getInstance(RuntimeEnvironment.getApplication()));
            View screen = Robolectric.buildActivity(SearchByTextActivity.class).setup().get()
                    .getWindow().getDecorView();
            // setup() has already laid out the decor view. Its width and height are non-zero,
            // which createBitmap requires: 360dp at xhdpi gives 720 px.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, and the target directory
            // must already exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            printTexts(screen);
        }
    }

    private static void printTexts(View view) {
        // isShown also requires every ancestor to be visible. Empty texts are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Depth-first, so a parent's text is printed before its children's.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
