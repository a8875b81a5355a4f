/*
 * Covers SearchByTextActivity against a CheckinStub. This includes searches with zero, one and
 * several matches, local filtering of the list, guest details, and check-in and check-out with
 * their result panel and push message. It also covers error texts, the QR code dialog and
 * navigation to the other screens. Each server action shows a dialog, and the helpers wait until
 * it has closed before checking views. Closing the stub partway through makes later searches fail
 * with "No answer from the server".
 */
package com.lanvotec.miocheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.app.NavUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.checkin.remote.AppHelper;
import app.checkin.remote.CheckInApi;
import app.checkin.remote.CheckinStub;
import com.lanvotec.miocheck.utils.ImageDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchByTextActivityTest {
    private CheckinStub stub;
    private SearchByTextActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = new CheckinStub();
        stub.signIn(CheckInApi.getInstance(RuntimeEnvironment.getApplication()));
        activity = Robolectric.buildActivity(SearchByTextActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.close();
    }

    /**
     * The latest dialog being present but no longer showing marks the end of the request started
     * by the click.
     */
    private void click(View view) {
        view.performClick();
        CheckinStub.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private void search(String name) {
        activity.searchBox.setText(name);
        click(activity.searchButton);
    }

    /**
     * Returns the class of the next started activity, or null when nothing was started or the
     * intent names no component.
     */
    private Class<?> nextStarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void noMatchShowsTheNoResultsText() {
        // "nobody" matches no guest, so the no-results text replaces the list.
        search("nobody");
        assertEquals(View.VISIBLE, activity.noResultsText.getVisibility());
        assertEquals(View.GONE, activity.searchResultsLayout.getVisibility());
    }

    @Test
    public void oneMatchShowsItsDetailsAtOnce() {
        // A single match skips the list and fills the detail views directly.
        search("anna");
        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        assertEquals("Anna Berg", activity.resultNameText.getText().toString());
        assertEquals("Guest", activity.guestCategoryText.getText().toString());
        assertEquals("Friends", activity.guestCategoryInternText.getText().toString());
        assertEquals("Day ticket", activity.ticketNameText.getText().toString());
        assertEquals("Yes", activity.ticketValidText.getText().toString());
        assertEquals("01.01.2026 - 01.01.2031", activity.ticketValidRangeText.getText().toString());
        assertEquals("Check-in possible", activity.checkinPossibleText.getText().toString());

        // Going back from these details returns to the search form, with the search button visible
        // again.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.searchButton.getVisibility());
        assertEquals(View.GONE, activity.resultLayout.getVisibility());
    }

    @Test
    public void severalMatchesAreListedAndFilteredLocally() {
        // "er" matches three guests, and the search button is hidden while the list is shown.
        search("er");
        assertEquals(3, activity.resultsList.getAdapter().getCount());
        assertEquals(View.GONE, activity.searchButton.getVisibility());

        // With the stub closed, the filtering below can only work on the three results already
        // loaded: "a " leaves 2 and "zz" leaves none.
        stub.close();
        activity.searchBox.setText("a ");
        assertEquals(2, activity.resultsList.getAdapter().getCount());
        activity.searchBox.setText("zz");
        assertEquals(View.VISIBLE, activity.noResultsText.getVisibility());

        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.searchButton.getVisibility());
    }

    @Test
    public void pickedGuestShowsItsDetailsAndBackReturnsToTheList() {
        search("er");
        // Position 2 is the third result; picking it loads that guest's details behind a dialog,
        // hence the wait.
        shadowOf(activity.resultsList).performItemClick(2);
        CheckinStub.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Berta Krause", activity.resultNameText.getText().toString());
        assertEquals("Check-in not possible", activity.checkinPossibleText.getText().toString());

        // Going back from details reached through the list returns to the list, so the search
        // button stays hidden.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.searchLayout.getVisibility());
        assertEquals(View.GONE, activity.searchButton.getVisibility());
    }

    @Test
    public void checkinShowsTheResultPanelAndHidesItAfterTheDelay() {
        // Lowering the hide delay from its default "3" to "1" lets the wait below end soon.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("status_notifications", "1").commit();
        search("anna");
        click(activity.checkinButton);
        assertEquals(View.VISIBLE, activity.resultLayout2.getVisibility());
        assertEquals("Anna Berg", activity.resultNameText2.getText().toString());
        assertEquals("Guest checked in", activity.resultText2.getText().toString());
        assertEquals("Welcome, Anna!", activity.pushMessageText.getText().toString());
        // After check-in the search form stays visible alongside the result panel.
        assertEquals(View.VISIBLE, activity.searchLayout.getVisibility());

        // The result panel and the push message are hidden together once the delay has passed.
        CheckinStub.idleUntil(() -> activity.resultLayout2.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.resultLayout2.getVisibility());
        assertEquals(View.GONE, activity.pushMessageText.getVisibility());
    }

    @Test
    public void pushMessageGoesWithTheNextGuestsDetails() {
        search("anna");
        click(activity.checkinButton);
        // Showing the next guest's details hides the push message left over from the previous
        // check-in.
        search("bernd");
        assertEquals("Bernd Adler", activity.resultNameText.getText().toString());
        assertFalse(activity.pushMessageText.isShown());
    }

    @Test
    public void ticketlessGuestKeepsNoTicketOfTheGuestBefore() {
        search("anna");
        // Going back between the two searches must not carry Anna's ticket fields over to Dora,
        // who has no ticket.
        activity.onBackPressed();
        search("dora");
        assertEquals("Dora Linde", activity.resultNameText.getText().toString());
        assertEquals("", activity.ticketNameText.getText().toString());
        assertEquals("", activity.ticketValidRangeText.getText().toString());
        assertEquals("Check-in not possible", activity.checkinPossibleText.getText().toString());

        // With no ticket there is no code to send, so the click only shows a toast and opens no
        // dialog. That is why performClick is used here instead of click, which waits for a
        // dialog.
        activity.checkinButton.performClick();
        assertEquals("No ticket code found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.resultLayout2.getVisibility());
    }

    @Test
    public void checkoutOfTheShownTicket() {
        search("anna");
        click(activity.checkinButton);
        // Searching again after check-in reloads the ticket, so check-out applies to its current
        // state. The second check-out below fails because the ticket is no longer checked in.
        search("anna");
        click(activity.checkoutButton);
        assertEquals("Guest checked out", activity.resultText2.getText().toString());
        assertEquals(View.GONE, activity.pushMessageText.getVisibility());

        search("anna");
        click(activity.checkoutButton);
        assertEquals("Check-out failed\nTicket is not checked in",
                activity.checkinPossibleText.getText().toString());
    }

    @Test
    public void failedCheckinShowsTheError() {
        search("berta");
        click(activity.checkinButton);
        // The server's reason is shown on the line below the "Check-in failed" heading.
        assertEquals("Check-in failed\nTicket is not valid today",
                activity.checkinPossibleText.getText().toString());
    }

    @Test
    public void missingBarcodeAndSearchErrorsAreShown() {
        // Before any search no ticket is loaded, so check-in stops with the toast.
        activity.checkinButton.performClick();
        assertEquals("No ticket code found", ShadowToast.getTextOfLatestToast());

        stub.close();
        search("anna");
        // The failed search shows its error in a toast, prefixed with "Error".
        assertEquals("Error No answer from the server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ticketBarcodeIsShownAsQrCode() {
        search("anna");
        // showQrCode leaves an 800-pixel bitmap in AppHelper.pendingBitmap and starts ImageDialog.
        activity.showQrCode(null);
        assertEquals(ImageDialog.class, nextStarted());
        assertNotNull(AppHelper.pendingBitmap);
        assertEquals(800, AppHelper.pendingBitmap.getWidth());
    }

    @Test
    public void menuAndUpOpenSettingsAndParent() {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(PreferencesActivity.class, nextStarted());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Up navigates to the parent that the manifest names; without one NavUtils throws
        assertEquals(ScanActivity.class.getName(),
                NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }

    @Test
    public void bottomMenuOpensTheOtherScreens() {
        activity.clickBottomMenuCode(null);
        assertEquals(TicketcodeActivity.class, nextStarted());
        activity.clickBottomMenuEventInfo(null);
        assertEquals(EventInfoActivity.class, nextStarted());

        // Without the camera permission, the scan button only requests it and starts nothing. Once
        // the permission is granted, the same click opens ScanActivity and finishes this activity.
        activity.clickBottomMenuScan(null);
        assertEquals(null, nextStarted());
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.clickBottomMenuScan(null);
        assertEquals(ScanActivity.class, nextStarted());
        assertTrue(activity.isFinishing());
    }
}
