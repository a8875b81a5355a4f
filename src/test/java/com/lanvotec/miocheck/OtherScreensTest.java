/*
 * Runs the smaller screens under Robolectric, with a CheckinStub signed in through CheckInApi
 * before each test and closed after it. The screens covered are ticket-code check-in, the event
 * info text, check-in from a camera image, and the hide-delay preference. Results that depend on
 * the server are awaited with CheckinStub.idleUntil before their text is read.
 */
package com.lanvotec.miocheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.checkin.remote.CheckInApi;
import app.checkin.remote.CheckinStub;
import qrcode.QrCodeEncoder;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private CheckinStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new CheckinStub();
        stub.signIn(CheckInApi.getInstance(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        stub.close();
    }

    @Test
    public void ticketCodeIsCheckedIn() {
        TicketcodeActivity activity = Robolectric.buildActivity(TicketcodeActivity.class).setup().get();
        // With an empty code box the message appears straight away, without waiting for the
        // server.
        activity.clickCheckin(null);
        assertEquals("No ticket code found", activity.resultText.getText().toString());

        activity.codeBox.setText("T101");
        activity.clickCheckin(null);
        CheckinStub.idleUntil(() -> activity.resultText.getText().toString().equals("Success"));
        assertEquals("Success", activity.resultText.getText().toString());
        // A second check-in of the same code is refused; waiting for the text to change away from
        // "Success" is what makes the new answer readable.
        activity.clickCheckin(null);
        CheckinStub.idleUntil(() -> !activity.resultText.getText().toString().equals("Success"));
        assertEquals("Ticket has already been used", activity.resultText.getText().toString());
    }

    @Test
    public void eventInfoShowsTheCurrentEventsStats() {
        EventInfoActivity activity = Robolectric.buildActivity(EventInfoActivity.class).setup().get();
        // The text starts empty and is filled once the event data has arrived, hence the wait for
        // a non-empty text.
        CheckinStub.idleUntil(() -> activity.infoText.getText().length() > 0);
        assertEquals("Summer party\n2026-12-12\nPresent guests 0\nExpected guests 5\nStill present 0"
                + "\nVIP: 0\nPress: 0", activity.infoText.getText().toString());
    }

    @Test
    public void scannedBarcodeIsCheckedIn() throws Exception {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Setup starts the camera for a result straight away, and its intent is reused below to
        // deliver both images.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Bitmap blank = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // A blank 60x60 bitmap contains no code, so the message appears without any server answer.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", blank));
        assertEquals("No ticket code found", activity.resultText.getText().toString());

        // A 200-pixel QR code for ticket T100 is delivered in the same "data" extra that the blank
        // image used.
        Bitmap code = new QrCodeEncoder("T100", null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 200).encode();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", code));
        CheckinStub.idleUntil(() -> activity.resultText.getText().toString().equals("Success"));
        assertEquals("Success", activity.resultText.getText().toString());
    }

    @Test
    public void settingsKeepTheHideDelay() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        EditTextPreference delay = (EditTextPreference) activity.findPreference("status_notifications");
        // The preference starts at "3", which is also the default used when reading it back below.
        assertEquals("3", delay.getText());
        delay.setText("5");
        assertEquals("5", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("status_notifications", "3"));
    }
}
