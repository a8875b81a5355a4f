/*
 * Runs CheckInApi against a local check-in server started for each test and checks what its
 * callbacks report. Each call hands the API an Answer, which waits on the main looper until the
 * background task calls back. Most tests first sign in and choose the first instance and event,
 * then check the returned status text and the parsed models. Some tests also cover local state:
 * the stored token, preferences, chosen tags and privacy acceptance.
 */
package app.checkin.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.checkin.model.CheckinResult;
import app.checkin.model.Event;
import app.checkin.model.Guest;
import app.checkin.model.Tag;
import app.checkin.model.Ticket;
import app.checkin.remote.CheckinStub.Answer;
import json.JsonObject;
import json.JsonParser;

/**
 * Robolectric provides the application, the shared preferences and the main looper that the API's
 * callbacks run on.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInApiTest {
    private CheckinStub stub;
    private CheckInApi api;

    @Before
    public void setUp() throws Exception {
        stub = new CheckinStub();
        // getInstance gives an API bound to the application. The server URL is set again in every
        // test because each test starts its own server on a new port.
        api = CheckInApi.getInstance(RuntimeEnvironment.getApplication());
        api.setServerUrl(stub.url);
    }

    @After
    public void tearDown() {
        // Stops the server process, so no server outlives its test.
        stub.close();
    }

    /**
     * Runs one check-in and waits for its answer, so the checks that follow see the server's state
     * after that check-in.
     */
    private Answer checkin(String barcode) {
        Answer answer = new Answer();
        api.checkinByBarcode(answer, barcode);
        return answer.await();
    }

    @Test
    public void loginKeepsTokenThatTheServerAccepts() {
        Answer login = new Answer();
        api.login(login, "demo", "demo-pass");
        assertEquals("returnCode = 200: Login erfolgreich.", login.await().result);
        assertEquals(32, api.getToken().length());
        assertTrue(api.wasLoggedIn());
        // The password must not end up in the shared preferences, while the token is kept.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("addleads_preferences", 0)
                .getAll().containsValue("demo-pass"));

        Answer token = new Answer();
        api.checkToken(token);
        assertEquals("returnCode = 200: Token valid.", token.await().result);
    }

    @Test
    public void wrongPasswordAndInvalidTokenAreRefused() {
        Answer login = new Answer();
        api.login(login, "demo", "wrong");
        assertEquals("returnCode = 402: Wrong user name or password", login.await().result);
        Answer ampersand = new Answer();
        // A password with an ampersand appended must reach the server as one value and be refused.
        // If the '&' were not encoded, it would split the form field.
        api.login(ampersand, "demo", "demo-pass&co");
        assertEquals("returnCode = 402: Wrong user name or password", ampersand.await().result);

        // The API now holds a token the server does not know. The same 450 status reads as an
        // invalid token for checkToken and as an expired session for search.
        api.setToken("stale");
        Answer token = new Answer();
        api.checkToken(token);
        assertEquals("returnCode = 450: Token invalid.", token.await().result);
        Answer search = new Answer();
        api.searchByString(search, "anna");
        assertEquals("returnCode = 450: Session expired, please sign in again", search.await().result);
    }

    @Test
    public void instancesAndEventsAreLoadedAndFound() {
        stub.signIn(api);
        assertEquals("Demo events", api.getCurrentInstance().name);
        assertEquals("Summer party", api.getCurrentEvent().name);
        assertEquals("2026-12-12", api.getCurrentEvent().datum);
        assertEquals(2, api.getCurrentEvent().tags.size());
        assertEquals(2, api.getEvents().size());
        assertEquals("Winter gala", api.findEventById("11").name);
        assertEquals("Winter gala", api.findEventInInstance("1", "11").name);
        // An event id is found only inside its own instance, and an unknown instance gives null
        // instead of an error.
        assertNull(api.findEventInInstance("9", "11"));
        assertNull(api.findInstanceById("9"));
    }

    @Test
    public void searchFindsGuestsByName() {
        stub.signIn(api);
        Answer search = new Answer();
        // "er" matches three guests, and the test expects them in exactly the order the server
        // lists them.
        api.searchByString(search, "er");
        assertEquals("returnCode = 200: /searchByText/ erfolgreich.", search.await().result);
        ArrayList<Guest> guests = (ArrayList<Guest>) search.obj;
        ArrayList<String> names = new ArrayList<>();
        for (Guest guest : guests) {
            names.add(guest.displayStringLong);
        }
        assertEquals(Arrays.asList("Anna Berg", "Bernd Adler", "Berta Krause"), names);
    }

    @Test
    public void guestDetailsCarryTheTickets() {
        stub.signIn(api);
        Answer details = new Answer();
        api.getGuestDetails(details, "anna", "100");
        Pair<Guest, ArrayList<Ticket>> pair = (Pair<Guest, ArrayList<Ticket>>) details.await().obj;
        assertEquals("Friends", pair.first.internalGuestCategory);
        Ticket ticket = pair.second.get(0);
        assertEquals("T100", ticket.barcode);
        // A fresh ticket is valid, valid now and not yet used.
        assertTrue(ticket.valid && ticket.currentlyValid && !ticket.cancelled);

        Answer unknown = new Answer();
        // An empty first argument with an unknown id yields status 420.
        api.getGuestDetails(unknown, "", "999");
        assertEquals("returnCode = 420: Unknown guest", unknown.await().result);
    }

    @Test
    public void checkinUsesTheTicketOnce() {
        stub.signIn(api);
        Answer first = checkin("T100");
        CheckinResult result = (CheckinResult) first.obj;
        assertEquals("returnCode = 200: Success", first.result);
        assertEquals("Welcome, Anna!", result.pushMessage);
        // After a successful check-in the returned ticket is marked cancelled, so the same barcode
        // then gets "already been used".
        assertTrue(result.ticket.cancelled);
        assertEquals("Anna Berg", result.guest.displayStringLong);

        assertEquals("Ticket has already been used", ((CheckinResult) checkin("T100").obj).message);
        assertEquals("Ticket not found", ((CheckinResult) checkin("X1").obj).message);
        assertEquals("Ticket is not for this event", ((CheckinResult) checkin("T200").obj).message);
        assertEquals("Ticket is not valid today", ((CheckinResult) checkin("T102").obj).message);
        // Each barcode here is set up in the server's data to fail for a different reason, and
        // each reason comes back as its own message.
        assertEquals("Invalid ticket code", ((CheckinResult) checkin("T103").obj).message);
    }

    @Test
    public void checkoutClearsTheCheckin() {
        stub.signIn(api);
        Answer notIn = new Answer();
        api.checkoutByBarcode(notIn, "T101");
        // Checking out a ticket that was never checked in is refused with 404.
        assertEquals("returnCode = 404: Ticket is not checked in", notIn.await().result);

        checkin("T101");
        Answer out = new Answer();
        api.checkoutByBarcode(out, "T101");
        assertEquals("checkout", ((CheckinResult) out.await().obj).checkinType);
        // After a checkout the same ticket can be checked in again.
        assertEquals("returnCode = 200: Success", checkin("T101").result);
    }

    @Test
    public void eventStatsCountCheckinsAndChosenTags() {
        stub.signIn(api);
        Event event = api.getCurrentEvent();
        // Choosing a tag before the stats call lets the per-category counts be checked alongside
        // the guest totals.
        event.tagItems.add(event.tags.get(0));
        checkin("T100");
        checkin("T101");
        Answer out = new Answer();
        api.checkoutByBarcode(out, "T101");
        out.await();

        Answer stats = new Answer();
        api.loadCurrentEventStats(stats);
        assertEquals("returnCode = 200: Success", stats.await().result);
        // Two check-ins and one checkout give 2 present, 1 still present, and 5 expected from the
        // server's data.
        assertEquals(Arrays.asList("2", "5", "1"),
                Arrays.asList(event.presentGuests, event.expectedGuests, event.stillPresentGuests));
        assertEquals("VIP", event.categories.get(0).key);
        assertEquals("1", event.categories.get(0).value);
        assertEquals("0", event.categories.get(1).value);

        Answer other = new Answer();
        api.fetchEventStats(other, api.findEventById("11"));
        // Stats for another event come back as that event's object, with none of this event's
        // check-ins.
        assertEquals("0", ((Event) other.await().obj).presentGuests);
    }

    @Test
    public void noAnswerFromTheServer() {
        stub.signIn(api);
        // With the server stopped, the check-in answers with a failure and still hands over a
        // CheckinResult that carries the message.
        stub.close();
        Answer answer = checkin("T100");
        assertEquals("failed: No answer from the server", answer.result);
        assertEquals("No answer from the server", ((CheckinResult) answer.obj).message);
    }

    @Test
    public void chosenTagsAreSavedAndRestored() {
        stub.signIn(api);
        Event event = api.getCurrentEvent();
        event.tagItems.add(event.tags.get(1));
        // Chosen tags are saved under the instance and event ids, so restoring them brings back
        // the list that was cleared.
        api.saveChosenTags(api.getInstanceId(), api.getEventId());
        event.tagItems.clear();
        api.restoreChosenTags();
        assertEquals("press", api.getCurrentEvent().tagItems.get(0).tagId);
        assertEquals("[\"press\"]", api.getCurrentEvent().tagIdsJson());
    }

    @Test
    public void privacyPolicyIsAcceptedPerName() {
        assertTrue(api.shouldShowPrivacyPolicy("demo"));
        api.acceptPrivacyPolicy("demo");
        assertFalse(api.shouldShowPrivacyPolicy("demo"));
        // Acceptance is stored per name, so accepting for one name leaves every other name still
        // prompted.
        assertTrue(api.shouldShowPrivacyPolicy("other"));
    }

    @Test
    public void modelsReadTheirJson() {
        Event event = Event.fromJson((JsonObject) JsonParser.parse(
                "{\"eventId\":\"7\",\"name\":\"E\",\"date\":\"d\",\"fotoRequired\":true}"));
        assertTrue(event.tags.isEmpty() && event.fotoRequired);
        assertEquals("[]", event.tagIdsJson());
        event.tagItems.add(new Tag("a", "A", "#000000"));
        event.tagItems.add(new Tag("b", "B", "#ffffff"));
        assertEquals("[\"a\",\"b\"]", event.tagIdsJson());

        Ticket ticket = Ticket.fromJson((JsonObject) JsonParser.parse(
                "{\"entwertet\":true,\"currentlyValid\":false,\"start\":100}"));
        assertTrue(ticket.cancelled && !ticket.currentlyValid);
        assertEquals("100", ticket.start);
    }

    @Test
    public void tagTextContrastsWithItsColor() {
        assertEquals("#ffffffff", new Tag("a", "A", "#1e3a8a").contrastTextColor());
        assertEquals("#ff000000", new Tag("b", "B", "#ffd700").contrastTextColor());
        // A dark color gets white text and a light one black. A string that does not parse as a
        // color also falls back to black.
        assertEquals("#ff000000", new Tag("c", "C", "not a color").contrastTextColor());
    }
}
