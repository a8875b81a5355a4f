/*
 * Wraps a check-in server's HTTP POST API behind one shared object and keeps the session settings
 * (token, device id, language, chosen instance and event, server base URL, chosen tags) in
 * SharedPreferences. Each public network method starts an AsyncTask. Its doInBackground builds a
 * form-style body from those settings, sends it through requestUri and executePost, and turns the
 * JSON reply's returnCode into a "returnCode = N: text" status string. Its onPostExecute then
 * passes that string and a parsed payload to the caller's ApiCallback.onResult under a method
 * name. Instances and their events live in the in-memory instances list, which InstancesTask
 * fills, and the lookup helpers read only that list. getInstance must have been called with a
 * non-null Context before anything else, because the preferences, the editor, string resources and
 * the connectivity check all come from that Context.
 */
package app.checkin.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lanvotec.miocheck.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import callback.ApiCallback;
import json.JsonArray;
import json.JsonObject;
import json.JsonParser;
import app.checkin.model.CheckinResult;
import app.checkin.model.Event;
import app.checkin.model.Guest;
import app.checkin.model.Instance;
import app.checkin.model.TagCount;
import app.checkin.model.Tag;
import app.checkin.model.Ticket;

/**
 * Only getInstance creates objects of this class, so every task and caller shares one instance
 * list and one set of preference fields; its own onResult does nothing.
 */
public class CheckInApi implements ApiCallback {
    public boolean enabled = true;
    /**
     * Created on the first getInstance call and never replaced; the tasks read the Context through
     * it to load string resources.
     */
    private static CheckInApi instance;
    /**
     * Static, so each getInstance call with a non-null Context replaces it for every user of the
     * class.
     */
    public static Context context;
    /**
     * Opened from the latest non-null Context given to getInstance; every getter reads it
     * directly, so none of them work before that call.
     */
    private static SharedPreferences preferences;
    /**
     * The editor used by all setters; each setter calls commit, which writes synchronously, so a
     * getter called right after sees the new value.
     */
    private static SharedPreferences.Editor preferencesEditor;
    /**
     * Shared by every DefaultHttpClient that executePost creates, so the timeouts set in the
     * constructor apply to every request.
     */
    HttpParams httpParams = new BasicHttpParams();
    /**
     * Non-null while a getInstancesAndEvents load is running; loadInstancesAndEvents uses it to
     * drop overlapping requests, and InstancesTask.onPostExecute resets it.
     */
    private InstancesTask instancesTask = null;
    /**
     * Empty until InstancesTask gets a 200 reply, then replaced as a whole; findInstanceById and
     * all event lookups search only this list.
     */
    public List<Instance> instances = new ArrayList<Instance>();

    private CheckInApi() {
        // Both limits are 10000 ms, one for connecting and one for waiting on data. When either is
        // exceeded, execute throws, executePost returns null, and the task keeps its default
        // "timeout_or_clienterror" message.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
    }

    /**
     * Returns null in three cases: the device is offline, the request or read throws, or no body
     * was read. Otherwise the whole body is parsed and cast to a JsonObject. Lines are joined with
     * "\n" after each one, so a one-line body {"returnCode":200} is parsed as {"returnCode":200}
     * followed by a newline.
     */
    private JsonObject executePost(String uri, HttpPost postRequest) {
        // This check runs before any client is built, so being offline costs no connection
        // attempt, and callers see the same null as after a failed request.
        if(!isNetworkAvailable())
            return null;
        // A new client is made for each call, and the finally block shuts down its connection
        // manager, so no connection outlives the request.
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpResponse response;
        InputStream content = null;
        String result = null;
        try {
            response = httpClient.execute(postRequest);
            content = response.getEntity().getContent();
            // The reply is decoded as UTF-8 whatever charset the server declares; 8 is the
            // reader's buffer size in characters.
            BufferedReader reader = new BufferedReader(new InputStreamReader(content,
                    "UTF-8"), 8);
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            result = builder.toString();
            // The HTTP status line is only logged; the tasks judge the outcome by the returnCode
            // field inside the JSON body.
            Log.v("app.checkin", "http return code: " + response.getStatusLine());
            Log.v("app.checkin", "-------------------------");
            Log.v("app.checkin", "-------------------------");

        } catch (Exception e) {
            // Any exception, such as a timeout, leaves result null, so the method returns null
            // below and the calling task keeps its default failure message.
            e.printStackTrace();
        }finally {
            // The close has its own try so that an exception from it, including when content was
            // never assigned because execute threw, cannot skip the shutdown below.
            try {
                content.close();
            } catch (Exception se) {
            }
            httpClient.getConnectionManager().shutdown();
        }
        // A null here reaches the tasks as o == null, which each of them treats as "no reply".
        if (result == null)
            return null;
        return (JsonObject) JsonParser.parse(result);
    }

    /**
     * Sends content as the body of a POST to uri and returns the parsed JSON object, or null under
     * the same conditions as executePost.
     */
    private JsonObject requestUri(String uri, String content) {
        Log.v("SH::requestUri()", "requesting Uri: " + uri);
        StringEntity requestEntity = null;
        try {
            // The body bytes are UTF-8, set by the entity's charset argument; toUtf8 first
            // round-trips the text through UTF-8.
            requestEntity = new StringEntity(toUtf8(content), "UTF-8");
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        HttpPost httpPost = new HttpPost(uri);
        // Accept asks for JSON. The form content type matches the "key=value&key=value" bodies the
        // tasks build.
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
        httpPost.setEntity(requestEntity);
        return executePost(uri, httpPost);
    }

    /**
     * Encodes s to UTF-8 bytes and decodes them back. Both steps can fail only if UTF-8 is
     * unsupported, and only then is "" returned. s must not be null, since getBytes is called on
     * it directly.
     */
    public static final String toUtf8(String s) {
        byte[] bytes = null;
        try {
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (bytes == null)
            return "";
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Creates the shared object on the first call. A null context returns it unchanged, so a first
     * call with null leaves preferences unset. A non-null context replaces the stored Context,
     * reopens the private preferences file and takes a fresh editor.
     */
    public static CheckInApi getInstance(Context context) {
        if (instance == null) {
            instance = new CheckInApi();
        }
        if (context != null) {
            // context, preferences and preferencesEditor are static, so these writes through the
            // instance change what every caller sees.
            instance.context = context;
            instance.preferences = context.getSharedPreferences("addleads_preferences", Context.MODE_PRIVATE);
            instance.preferencesEditor = instance.preferences.edit();
        }
        return instance;
    }

    /**
     * Defaults to false when the key has never been written; LoginTask sets it to true on a 200
     * reply.
     */
    public Boolean wasLoggedIn() {
        return preferences.getBoolean("wasLoggedIn", false);
    }

    /**
     * True only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Each name gets its own flag under the key "accepted_pp" + name; for example, "guest" writes
     * "accepted_ppguest". shouldShowPrivacyPolicy reads the same key.
     */
    public void acceptPrivacyPolicy(String name) {
        preferencesEditor.putBoolean("accepted_pp" + name, true);
        preferencesEditor.commit();
    }

    /**
     * The shared object's own callback ignores every result; the tasks always report to the
     * ApiCallback they were given.
     */
    @Override
    public void onResult(String method, String status, Object result) {
    }

    /**
     * Runs asynchronously. The callback receives "tokenValid", the status string and the raw reply
     * object, which is null when no reply arrived.
     */
    public void checkToken(ApiCallback callback) {
        Log.i("app.checkin", "Checking Token...");
        TokenValidTask tokenValidTask = new TokenValidTask(callback);
        tokenValidTask.execute();
    }

    /**
     * The callback receives "checkinByBarcode" and a CheckinResult. The request reads the current
     * event, so a current event must be resolvable when the task runs.
     */
    public void checkinByBarcode(ApiCallback callback, String barcode) {
        Log.i("app.checkin", "/checkinByBarcode/...");
        CheckinTask checkinTask = new CheckinTask(callback, barcode);
        checkinTask.execute();
    }

    /**
     * Works like checkinByBarcode but posts to checkoutByBarcode/ and reports under
     * "checkoutByBarcode".
     */
    public void checkoutByBarcode(ApiCallback callback, String barcode) {
        Log.i("app.checkin", "/checkoutByBarcode/...");
        CheckoutTask checkoutTask = new CheckoutTask(callback, barcode);
        checkoutTask.execute();
    }

    /**
     * Null when the stored instance id or event id matches nothing in instances, for example
     * before InstancesTask has loaded the list.
     */
    public Event getCurrentEvent() {
        return findEventById(getEventId());
    }

    public Instance getCurrentInstance() {
        return findInstanceById(getInstanceId());
    }

    public String getDeviceId() {
        return preferences.getString("deviceId", "");
    }

    /**
     * Searches only the events of the currently stored instance; use findEventInInstance to search
     * a given instance. The first lookup is a null guard, and the second fetches the same instance
     * again to iterate it.
     */
    public Event findEventById(String eventId) {
        if(findInstanceById(getInstanceId()) == null)
            return null;
        for (Event e : findInstanceById(getInstanceId()).events) {
            if (e.eventId.equals(eventId)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Same search as findEventById, but in the instance named by instanceId instead of the stored
     * one; saveChosenTags uses it.
     */
    public Event findEventInInstance(String instanceId, String eventId) {
        if(findInstanceById(instanceId) == null)
            return null;
        for (Event e : findInstanceById(instanceId).events) {
            if (e.eventId.equals(eventId)) {
                return e;
            }
        }
        return null;
    }

    public String getEventId() {
        return preferences.getString("eventId", "");
    }

    /**
     * Passes whatever findEventById returns. If the current event is not found, null is passed,
     * and fetchEventStats reads event.name at once, so the current event must be resolvable first.
     */
    public void loadCurrentEventStats(ApiCallback callback) {
        fetchEventStats(callback, findEventById(getEventId()));
    }

    /**
     * The task writes the reply's fields into this same Event object and returns it to the
     * callback, so the caller's object is updated in place.
     */
    public void fetchEventStats(ApiCallback callback, Event event) {
        Log.i("app.checkin", "/getEventsStats/ for " + event.name);
        EventStatsTask eventStatsTask = new EventStatsTask(callback, event);
        eventStatsTask.execute();
    }

    /**
     * Returns the instance's own events field, not a copy, so changes the caller makes to it
     * appear in later lookups; null if the current instance is not found.
     */
    public ArrayList<Event> getEvents() {
        if(findInstanceById(getInstanceId()) == null)
            return null;
        return findInstanceById(getInstanceId()).events;
    }

    public void getGuestDetails(ApiCallback callback, String searchString, String guestId) {
        Log.i("app.checkin", "/getGuestDetails/...");
        GuestDetailsTask guestDetailsTask = new GuestDetailsTask(callback, searchString, guestId);
        guestDetailsTask.execute();
    }

    /**
     * Linear scan over instances; the first entry whose instanceId equals the argument wins. With
     * the default "" from getInstanceId, it matches only an instance whose id is empty.
     */
    public Instance findInstanceById(String instanceId) {
        for (Instance i : instances) {
            if (i.instanceId.equals(instanceId)) {
                return i;
            }
        }
        return null;
    }

    public String getInstanceId() {
        return preferences.getString("instanceId", "");
    }

    /**
     * While a load is running, further calls do nothing, and their callbacks are never invoked;
     * only the caller that started the load is notified.
     */
    public void loadInstancesAndEvents(ApiCallback callback) {
        if (instancesTask == null) {
            Log.i("app.checkin", "/getInstancesAndEvents/...");
            instancesTask = new InstancesTask(callback);
            instancesTask.execute();
        }
    }

    /**
     * Defaults to "en". The value is sent as the language field in every request body.
     */
    public String getLanguage() {
        return preferences.getString("language", "en");
    }

    public String getLastPassword() {
        return preferences.getString("lastPassword", "");
    }

    public String getLastUsername() {
        return preferences.getString("lastUsername", "");
    }

    /**
     * True until acceptPrivacyPolicy has been called with the same name.
     */
    public boolean shouldShowPrivacyPolicy(String name) {
        return !preferences.getBoolean("accepted_pp" + name, false);
    }

    /**
     * Base URL of the check-in server; each call appends its own name and a slash.
     */
    public String getServerUrl() {
        // setServerUrl stores the value as given, so a custom URL must end with "/" for names such
        // as "login/" to form a separate path segment.
        return preferences.getString("serverUrl", "https://api.checkin.example/checkIn/");
    }

    public String getToken() {
        return preferences.getString("token", "");
    }

    /**
     * On a 200 reply, LoginTask stores the username, the logged-in flag and the returned token;
     * this path does not store the password.
     */
    public void login(ApiCallback callback, String username, String password) {
        Log.i("app.checkin", "Trying to login as: " + username);
        LoginTask loginTask = new LoginTask(callback, username, password);
        loginTask.execute();
    }

    /**
     * Rebuilds the current event's tagItems from the comma-separated ids saved by saveChosenTags.
     * It keeps the order of the event's tags list and drops ids that are no longer among its tags.
     * Example: saved "3,7" and tags with ids 7, 5, 3 give tagItems [7, 3]. If a value is saved,
     * the current event must be resolvable.
     */
    public void restoreChosenTags() {
        String tags = preferences.getString("chosenTags", null);
        // With nothing saved, the existing tagItems list is left as it is.
        if(tags == null)
            return;
        // TextUtils.split returns an empty array for "", so a saved empty selection restores as an
        // empty tagItems list.
        List<String> items = Arrays.asList(TextUtils.split(tags, ","));
        // A new list replaces any earlier selection before it is refilled, so earlier picks do not
        // carry over.
        getCurrentEvent().tagItems = new ArrayList<Tag>();
        for(Tag tag: getCurrentEvent().tags) {
            if(items.contains(tag.tagId)) {
                getCurrentEvent().tagItems.add(tag);
            }
        }
    }

    /**
     * Joins the tagIds of the given event's tagItems with commas; ids "3" and "7" become "3,7",
     * and an empty selection becomes "". A single "chosenTags" key is used whatever the instance
     * and event, so restoreChosenTags applies the value to whichever event is current. The event
     * must exist in that instance.
     */
    public void saveChosenTags(String instanceId, String eventId) {
        ArrayList<String> cTags = new ArrayList<String>();
        for(Tag tag: findEventInInstance(instanceId, eventId).tagItems) {
            cTags.add(tag.tagId);
        }
        String joined = TextUtils.join(",", cTags);
        preferencesEditor.putString("chosenTags", joined);
        preferencesEditor.commit();
    }

    /**
     * The callback receives "searchByText" and a list of Guest objects in reply order, which is
     * empty on failure.
     */
    public void searchByString(ApiCallback callback, String searchString) {
        Log.i("app.checkin", "/searchByString/...");
        SearchTask searchTask = new SearchTask(callback, searchString);
        searchTask.execute();
    }

    /**
     * Like every setter here, this writes one key and commits synchronously before returning.
     */
    public void setDeviceId(String deviceId) {
        preferencesEditor.putString("deviceId", deviceId);
        preferencesEditor.commit();
    }

    public void setEventId(String eventId) {
        preferencesEditor.putString("eventId", eventId);
        preferencesEditor.commit();
    }

    public void setInstanceId(String instanceId) {
        preferencesEditor.putString("instanceId", instanceId);
        preferencesEditor.commit();
    }

    public void setLanguage(String language) {
        preferencesEditor.putString("language", language);
        preferencesEditor.commit();
    }

    public void setLastManualLoginTimestamp(long timestamp) {
        preferencesEditor.putLong("lastManualLoginTimestamp", timestamp);
        preferencesEditor.commit();
    }

    public void setLastPassword(String lastPassword) {
        preferencesEditor.putString("lastPassword", lastPassword);
        preferencesEditor.commit();
    }

    public void setLastUsername(String lastUsername) {
        preferencesEditor.putString("lastUsername", lastUsername);
        preferencesEditor.commit();
    }

    public void setServerUrl(String serverUrl) {
        preferencesEditor.putString("serverUrl", serverUrl);
        preferencesEditor.commit();
    }

    /**
     * The token is sent in every request body except the login request.
     */
    public void setToken(String token) {
        preferencesEditor.putString("token", token);
        preferencesEditor.commit();
    }

    public void setWasLoggedIn(Boolean b) {
        preferencesEditor.putBoolean("wasLoggedIn", b);
        preferencesEditor.commit();
    }

    /**
     * Posts the scanned barcode with the current session values and selected tags to
     * checkoutByBarcode/. It fills a CheckinResult from the reply and reports it with the status
     * string.
     */
    private class CheckoutTask extends AsyncTask<Void, Void, String> {
        private JsonObject o = null;
        private ApiCallback caller;
        private String barcode;
        /**
         * Created in the constructor so onPostExecute always has a non-null result to pass, even
         * when no reply arrived.
         */
        private CheckinResult result;

        public CheckoutTask(ApiCallback caller, String barcode) {
            result = new CheckinResult();
            this.caller = caller;
            this.barcode = barcode;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The default message is kept when no reply arrives or the reply has no returnCode.
            String msg = "failed: "
                    + instance.context.getResources().getString(R.string.timeout_or_clienterror);
            String content = null;
            try {
                // Only the tags value is URL-encoded; the other values go into the body as they
                // are. tagIdsJson is read from the current event, so that event must exist in the
                // loaded instances.
                content = "token=" + getToken()
                        + "&deviceId=" + getDeviceId()
                        + "&language=" + getLanguage()
                        + "&instanceId=" + getInstanceId()
                        + "&eventId=" + getEventId()
                        + "&barcode=" + barcode
                        + "&tags=" + URLEncoder.encode(getCurrentEvent().tagIdsJson(), "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            // Runs on the background thread; the network call and the JSON parsing both happen
            // here, never on the main thread.
            o = requestUri(getServerUrl() + "checkoutByBarcode/", content);
            if (o != null) {
                try {
                    // A reply without returnCode keeps the default message and leaves
                    // result.returnCode unset.
                    if (o.has("returnCode")) {
                        // The code is stored as text for every reply, not only for 200, so the
                        // caller can branch on it through CheckinResult.
                        result.returnCode = o.getString("returnCode");
                        // On 200, the guest, ticket and flags are copied into result. If reading
                        // any of them throws, the catch below replaces the message, but fields
                        // already set stay set.
                        if (o.getInt("returnCode") == 200) {
                            msg = "returnCode = 200: "
                                    + instance.context.getResources().getString(R.string.success);
                            result.guest = Guest.fromJson(o.getObject("guest"));
                            result.ticketValid = o.getBoolean("ticketValid");
                            result.ticket = Ticket.fromJson(o.getObject("ticket"));
                            result.checkinType = o.getString("checkinType");
                            result.pushMessage = o.getString("pushMessage");
                        } else {
                            // A server-supplied returnCodeMessage takes precedence; the local
                            // strings cover known codes only when the server sends none. An
                            // unknown code with no message keeps the default failure text.
                            if (o.has("returnCodeMessage")) {
                                msg = "returnCode = "
                                        + o.getInt("returnCode") + ": "
                                        + o.getString("returnCodeMessage");
                            } else if (o.getInt("returnCode") == 400) {
                                msg = "returnCode = 400: "
                                        + instance.context.getResources().getString(R.string.barcode_invalid);
                            } else if (o.getInt("returnCode") == 401) {
                                msg = "returnCode = 401: "
                                        + instance.context.getResources().getString(R.string.barcode_not_found);
                            } else if (o.getInt("returnCode") == 402) {
                                msg = "returnCode = 402: "
                                        + instance.context.getResources().getString(R.string.barcode_not_for_this_event);
                            } else if (o.getInt("returnCode") == 403) {
                                msg = "returnCode = 403: "
                                        + instance.context.getResources().getString(R.string.barcode_not_valid_today);
                            } else if (o.getInt("returnCode") == 404) {
                                msg = "returnCode = 404: "
                                        + instance.context.getResources().getString(R.string.barcode_has_already_been_used);
                            } else if (o.getInt("returnCode") == 430) {
                                msg = "returnCode = 430: "
                                        + instance.context.getResources().getString(R.string.instance_invalid);
                            } else if (o.getInt("returnCode") == 440) {
                                msg = "returnCode = 440: "
                                        + instance.context.getResources().getString(R.string.event_invalid);
                            } else if (o.getInt("returnCode") == 450) {
                                msg = "returnCode = 450: "
                                        + instance.context.getResources().getString(R.string.token_invalid);
                            } else if (o.getInt("returnCode") == 500) {
                                msg = "returnCode = 500: "
                                        + instance.context.getResources().getString(R.string.internal_server_error);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse or read failure of any kind ends with the generic error text, still
                    // in the "failed: text" form that the split below expects.
                    msg = "failed: "
                            + instance.context.getResources().getString(R.string.error);
                }
            }
            // the user-facing message is the text after the first colon
            result.message = msg.split(":")[1].trim();
            // The full string, code prefix included, is what onPostExecute logs and passes as the
            // status; result.message holds only the part between the first and second colon.
            // Example: "returnCode = 404: Used: twice" gives "Used".
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread after doInBackground, so the callback can
            // update the UI directly.
            Log.i("app.checkin", result);
            caller.onResult("checkoutByBarcode", result, this.result);
        }
    }

    /**
     * Same request, reply mapping and message split as CheckoutTask, but it posts to
     * checkinByBarcode/ and reports under "checkinByBarcode".
     */
    private class CheckinTask extends AsyncTask<Void, Void, String> {
        private JsonObject o = null;
        private ApiCallback caller;
        private String barcode;
        private CheckinResult result;

        public CheckinTask(ApiCallback caller, String barcode) {
            result = new CheckinResult();
            this.caller = caller;
            this.barcode = barcode;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The default message is kept when no reply arrives; it already has the "failed: text"
            // form that the split at the end needs.
            String msg = "failed: "
                    + instance.context.getResources().getString(R.string.timeout_or_clienterror);
            String content = null;
            try {
                // The body carries the stored session values plus the barcode and the URL-encoded
                // tag ids of the current event.
                content = "token=" + getToken()
                        + "&deviceId=" + getDeviceId()
                        + "&language=" + getLanguage()
                        + "&instanceId=" + getInstanceId()
                        + "&eventId=" + getEventId()
                        + "&barcode=" + barcode
                        + "&tags=" + URLEncoder.encode(getCurrentEvent().tagIdsJson(), "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            // A null reply skips all parsing, so the result keeps only its constructed defaults
            // and the timeout message.
            o = requestUri(getServerUrl() + "checkinByBarcode/", content);
            if (o != null) {
                try {
                    if (o.has("returnCode")) {
                        result.returnCode = o.getString("returnCode");
                        // On 200, the server's ticketValid flag and checkinType are passed through
                        // to the caller unchanged, together with the parsed guest and ticket.
                        if (o.getInt("returnCode") == 200) {
                            msg = "returnCode = 200: "
                                    + instance.context.getResources().getString(R.string.success);
                            result.guest = Guest.fromJson(o.getObject("guest"));
                            result.ticketValid = o.getBoolean("ticketValid");
                            result.ticket = Ticket.fromJson(o.getObject("ticket"));
                            result.checkinType = o.getString("checkinType");
                            result.pushMessage = o.getString("pushMessage");
                        } else {
                            // As in the checkout mapping, a server message is preferred, and codes
                            // not listed below keep the default failure text.
                            if (o.has("returnCodeMessage")) {
                                msg = "returnCode = "
                                        + o.getInt("returnCode") + ": "
                                        + o.getString("returnCodeMessage");
                            } else if (o.getInt("returnCode") == 400) {
                                msg = "returnCode = 400: "
                                        + instance.context.getResources().getString(R.string.barcode_invalid);
                            } else if (o.getInt("returnCode") == 401) {
                                msg = "returnCode = 401: "
                                        + instance.context.getResources().getString(R.string.barcode_not_found);
                            } else if (o.getInt("returnCode") == 402) {
                                msg = "returnCode = 402: "
                                        + instance.context.getResources().getString(R.string.barcode_not_for_this_event);
                            } else if (o.getInt("returnCode") == 403) {
                                msg = "returnCode = 403: "
                                        + instance.context.getResources().getString(R.string.barcode_not_valid_today);
                            } else if (o.getInt("returnCode") == 404) {
                                msg = "returnCode = 404: "
                                        + instance.context.getResources().getString(R.string.barcode_has_already_been_used);
                            } else if (o.getInt("returnCode") == 430) {
                                msg = "returnCode = 430: "
                                        + instance.context.getResources().getString(R.string.instance_invalid);
                            } else if (o.getInt("returnCode") == 440) {
                                msg = "returnCode = 440: "
                                        + instance.context.getResources().getString(R.string.event_invalid);
                            } else if (o.getInt("returnCode") == 450) {
                                msg = "returnCode = 450: "
                                        + instance.context.getResources().getString(R.string.token_invalid);
                            } else if (o.getInt("returnCode") == 500) {
                                msg = "returnCode = 500: "
                                        + instance.context.getResources().getString(R.string.internal_server_error);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The generic error text replaces any earlier success text, while any result
                    // fields already filled stay filled.
                    msg = "failed: "
                            + instance.context.getResources().getString(R.string.error);
                }
            }
            // the user-facing message is the text after the first colon
            result.message = msg.split(":")[1].trim();
            // The full status string is logged and passed as the status; the shortened text is
            // already stored in result.message.
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("app.checkin", result);
            // The callback gets the status string and the CheckinResult built above.
            caller.onResult("checkinByBarcode", result, this.result);
        }
    }

    /**
     * Checks the stored token by sending only the token, device id and language to tokenValid/.
     * The raw reply object goes back to the caller.
     */
    private class TokenValidTask extends AsyncTask<Void, Void, String> {
        private JsonObject o = null;
        private ApiCallback caller;

        public TokenValidTask(ApiCallback caller) {
            this.caller = caller;
        }

        @Override
        protected String doInBackground(Void... params) {
            String msg = "failed: "
                    + instance.context.getResources().getString(R.string.timeout_or_clienterror);
            // No instance or event id is sent, so this check works before any instance has been
            // chosen.
            String content = "token=" + getToken()
                    + "&deviceId=" + getDeviceId()
                    + "&language=" + getLanguage();
            o = requestUri(getServerUrl() + "tokenValid/", content);
            if (o != null) {
                try {
                    if (o.has("returnCode")) {
                        // 200 is tested before returnCodeMessage, so any message on a 200 reply is
                        // ignored in favor of the fixed text.
                        if (o.getInt("returnCode") == 200) {
                            msg = "returnCode = 200: Token valid.";
                        } else if (o.has("returnCodeMessage")) {
                            msg = "returnCode = "
                                    + o.getInt("returnCode") + ": "
                                    + o.getString("returnCodeMessage");
                        } else if (o.getInt("returnCode") == 450) {
                            // Codes 450 and 200 use fixed English texts here; only 500 uses a
                            // string resource.
                            msg = "returnCode = 450: Token invalid.";
                        } else if (o.getInt("returnCode") == 500) {
                            msg = "returnCode = 500: "
                                    + instance.context.getResources().getString(R.string.internal_server_error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike most tasks, the failure text is a fixed English string, not a
                    // resource.
                    msg = "failed: Server error";
                }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("app.checkin", result);
            // o is null when no reply arrived, so the callback must check it before reading
            // fields.
            caller.onResult("tokenValid", result, o);
        }
    }

    /**
     * Fetches one guest and that guest's tickets from getGuestDetails/ and reports them as a Pair.
     * On any failure the guest is null and the ticket list is empty.
     */
    private class GuestDetailsTask extends AsyncTask<Long, Void, String> {
        private JsonObject o = null;
        private ApiCallback caller;
        private Guest guest;
        private ArrayList<Ticket> tickets = new ArrayList<Ticket>();
        private String searchString;
        private String guestId;

        public GuestDetailsTask(ApiCallback caller, String searchString, String guestId) {
            this.caller = caller;
            this.searchString = searchString;
            this.guestId = guestId;
        }

        @Override
        protected String doInBackground(Long... params) {
            String msg = "failed: "
                    + instance.context.getResources().getString(R.string.timeout_or_clienterror);
            // The search string and guest id are added to the body as given, after the stored
            // session values.
            String content = "token=" + getToken()
                    + "&deviceId=" + getDeviceId()
                    + "&language=" + getLanguage()
                    + "&instanceId=" + getInstanceId()
                    + "&eventId=" + getEventId()
                    + "&searchString=" + searchString
                    + "&guestId=" + guestId;
            // instance is the same shared object that created this task, so this call is the same
            // as calling requestUri directly.
            o = instance.requestUri(getServerUrl() + "getGuestDetails/", content);
            if (o != null) {
                try {
                    if (o.has("returnCode")) {
                        if (o.getInt("returnCode") == 200) {
                            guest = Guest.fromJson(o.getObject("guest"));
                            // The array is looked up again on each pass, and tickets are appended
                            // in reply order; zero tickets give an empty list.
                            for (int i = 0; i < o.getArray("tickets").size(); i++)
                                tickets.add(Ticket.fromJson(o.getArray("tickets").getObject(i)));
                            msg = "returnCode = 200: /getGuestDetails/ erfolgreich.";
                        } else {
                            if (o.has("returnCodeMessage")) {
                                msg = "returnCode = "
                                        + o.getInt("returnCode") + ": "
                                        + o.getString("returnCodeMessage");
                            } else if (o.getInt("returnCode") == 420) {
                                msg = "returnCode = 420: "
                                        + instance.context.getResources().getString(R.string.guest_invalid);
                            } else if (o.getInt("returnCode") == 430) {
                                msg = "returnCode = 430: "
                                        + instance.context.getResources().getString(R.string.instance_invalid);
                            } else if (o.getInt("returnCode") == 440) {
                                msg = "returnCode = 440: "
                                        + instance.context.getResources().getString(R.string.event_invalid);
                            } else if (o.getInt("returnCode") == 450) {
                                msg = "returnCode = 450: "
                                        + instance.context.getResources().getString(R.string.token_invalid);
                            } else if (o.getInt("returnCode") == 500) {
                                msg = "returnCode = 500: "
                                        + instance.context.getResources().getString(R.string.internal_server_error);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "failed: "
                            + instance.context.getResources().getString(R.string.error);
                }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("app.checkin", result);
            // The Pair is always built, so on failure the callback receives a Pair with a null
            // guest and an empty list rather than null.
            caller.onResult("getGuestDetails", result, new Pair<Guest, ArrayList<Ticket>>(guest, tickets));
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute when the task is cancelled, and reports a null
            // payload.
            Log.i("app.checkin", "failed: Task cancelled");
            caller.onResult("getGuestDetails", "failed: Task cancelled", null);
        }
    }

    /**
     * Sends the search string to searchByText/ and collects each matching guest; on 200 the list
     * holds the guests in reply order.
     */
    private class SearchTask extends AsyncTask<Long, Void, String> {
        private JsonObject o = null;
        private ApiCallback caller;
        private ArrayList<Guest> guests = new ArrayList<Guest>();
        private String searchString;

        public SearchTask(ApiCallback caller, String searchString) {
            this.caller = caller;
            this.searchString = searchString;
        }

        @Override
        protected String doInBackground(Long... params) {
            String msg = "failed: "
                    + instance.context.getResources().getString(R.string.timeout_or_clienterror);
            // The search string is added to the body as given, after the stored session values.
            String content = "token=" + getToken()
                    + "&deviceId=" + getDeviceId()
                    + "&language=" + getLanguage()
                    + "&instanceId=" + getInstanceId()
                    + "&eventId=" + getEventId()
                    + "&searchString=" + searchString;
            o = instance.requestUri(getServerUrl() + "searchByText/", content);
            if (o != null) {
                try {
                    if (o.has("returnCode")) {
                        if (o.getInt("returnCode") == 200) {
                            // Each entry of the guests array becomes one Guest through
                            // Guest.fromJson.
                            for (int i = 0; i < o.getArray("guests").size(); i++)
                                guests.add(Guest.fromJson(o.getArray("guests").getObject(i)));
                            msg = "returnCode = 200: /searchByText/ erfolgreich.";
                        } else {
                            if (o.has("returnCodeMessage")) {
                                msg = "returnCode = "
                                        + o.getInt("returnCode") + ": "
                                        + o.getString("returnCodeMessage");
                            } else if (o.getInt("returnCode") == 430) {
                                msg = "returnCode = 430: "
                                        + instance.context.getResources().getString(R.string.instance_invalid);
                            } else if (o.getInt("returnCode") == 440) {
                                msg = "returnCode = 440: "
                                        + instance.context.getResources().getString(R.string.event_invalid);
                            } else if (o.getInt("returnCode") == 450) {
                                msg = "returnCode = 450: "
                                        + instance.context.getResources().getString(R.string.token_invalid);
                            } else if (o.getInt("returnCode") == 500) {
                                msg = "returnCode = 500: "
                                        + instance.context.getResources().getString(R.string.internal_server_error);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "failed: "
                            + instance.context.getResources().getString(R.string.error);
                }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("app.checkin", result);
            // guests is the same list filled in doInBackground; it is empty when the reply was
            // missing or not 200.
            caller.onResult("searchByText", result, guests);
        }

        @Override
        protected void onCancelled() {
            Log.i("app.checkin", "failed: Task cancelled");
            // A cancelled search reports null instead of a list, so the callback must handle both.
            caller.onResult("searchByText", "failed: Task cancelled", null);
        }
    }

    /**
     * Sends the username and password to login/ with type=checkin. On 200 it stores the username,
     * the logged-in flag and the new token; the raw reply goes back to the caller.
     */
    private class LoginTask extends AsyncTask<Long, Void, String> {
        private JsonObject o = null;
        private ApiCallback caller;
        private String username;
        private String password;

        public LoginTask(ApiCallback caller, String username, String password) {
            this.caller = caller;
            this.username = username;
            this.password = password;
        }

        @Override
        protected String doInBackground(Long... params) {
            String msg = "failed: "
                    + instance.context.getResources().getString(R.string.timeout_or_clienterror);
            // Only the username and password pass through JsonParser.encodeQuery; the other values
            // are added as they are. No token is sent because this request obtains one.
            String content = "user=" + JsonParser.encodeQuery(username)
                    + "&password=" + JsonParser.encodeQuery(password)
                    + "&deviceId=" + getDeviceId()
                    + "&language=" + getLanguage()
                    + "&type=checkin";
            o = requestUri(getServerUrl() + "login/", content);
            if (o != null) {
                try {
                    if (o.has("returnCode")) {
                        // The three setters commit one after another. If reading the token throws,
                        // the username and logged-in flag are already saved, and the catch reports
                        // a server error.
                        if (o.getInt("returnCode") == 200) {
                            setLastUsername(username);
                            setWasLoggedIn(true);
                            setToken(o.getString("token"));
                            msg = "returnCode = 200: Login erfolgreich.";
                        } else {
                            if (o.has("returnCodeMessage")) {
                                msg = "returnCode = "
                                        + o.getInt("returnCode") + ": "
                                        + o.getString("returnCodeMessage");
                            } else if (o.getInt("returnCode") == 400) {
                                // These fallback texts apply only when the server sends no
                                // returnCodeMessage.
                                msg = "returnCode = 400: "
                                        + instance.context.getResources().getString(R.string.login_account_deactivated);
                            } else if (o.getInt("returnCode") == 401) {
                                msg = "returnCode = 401: "
                                        + instance.context.getResources().getString(R.string.login_no_instances);
                            } else if (o.getInt("returnCode") == 402) {
                                msg = "returnCode = 402: "
                                        + instance.context.getResources().getString(R.string.login_wrong_pw);
                            } else if (o.getInt("returnCode") == 403) {
                                msg = "returnCode = 403: "
                                        + instance.context.getResources().getString(R.string.login_wrong_role);
                            } else if (o.getInt("returnCode") == 500) {
                                msg = "returnCode = 500: "
                                        + instance.context.getResources().getString(R.string.internal_server_error);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure text is a fixed English string here, not a resource.
                    msg = "failed: Server error";
                }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("app.checkin", result);
            // The caller receives the raw reply object, null when no reply arrived, and can read
            // the token or other fields itself.
            caller.onResult("login", result, o);
        }

        @Override
        protected void onCancelled() {
            Log.i("app.checkin", "failed: Task cancelled");
            // Reports the cancellation together with whatever o holds at that point, possibly
            // null.
            caller.onResult("login", "failed:Task cancelled", o);
        }
    }

    /**
     * Fetches the counts for one event and writes them into the given Event object, then passes
     * that object back to the caller.
     */
    private class EventStatsTask extends AsyncTask<Void, Void, String> {
        private JsonObject o = null;
        private ApiCallback caller;
        Event event;

        public EventStatsTask(ApiCallback caller, Event event) {
            this.caller = caller;
            this.event = event;
        }

        @Override
        protected String doInBackground(Void... params) {
            String msg = "failed: "
                    + instance.context.getResources().getString(R.string.timeout_or_clienterror);
            // Uses the passed event's id, not the stored eventId, so any event of the stored
            // instance can be queried.
            String content = "token=" + getToken()
                    + "&deviceId=" + getDeviceId()
                    + "&language=" + getLanguage()
                    + "&instanceId=" + getInstanceId()
                    + "&eventId=" + event.eventId;
            o = requestUri(getServerUrl() + "getEventStats/", content);
            if (o != null) {
                try {
                    if (o.has("returnCode")) {
                        if (o.getInt("returnCode") == 200) {
                            msg = "returnCode = 200: "
                                    + instance.context.getResources().getString(R.string.success);
                            // The counts are kept as strings, exactly as the server sends them.
                            event.name = o.getString("name");
                            event.datum = o.getString("date");
                            event.presentGuests = o.getString("presentGuests");
                            event.expectedGuests = o.getString("expectedGuests");
                            event.stillPresentGuests = o.getString("stillPresentGuests");
                            // When the reply has no "tags" array, the event's earlier categories
                            // are kept, not cleared.
                            if (o.has("tags")) {
                                // Each tag entry becomes a TagCount of its name and count, and the
                                // whole list replaces event.categories at once.
                                ArrayList<TagCount> categories = new ArrayList<TagCount>();
                                JsonArray ja = o.getArray("tags");
                                for (int i = 0; i < ja.size(); i++) {
                                    JsonObject tag = ja.getObject(i);
                                    categories.add(new TagCount(tag.getString("name"),
                                            tag.getString("count")));
                                }
                                event.categories = categories;
                            }
                        } else {
                            if (o.has("returnCodeMessage")) {
                                msg = "returnCode = "
                                        + o.getInt("returnCode") + ": "
                                        + o.getString("returnCodeMessage");
                            } else if (o.getInt("returnCode") == 430) {
                                msg = "returnCode = 430: "
                                        + instance.context.getResources().getString(R.string.instance_invalid);
                            } else if (o.getInt("returnCode") == 440) {
                                msg = "returnCode = 440: "
                                        + instance.context.getResources().getString(R.string.event_invalid);
                            } else if (o.getInt("returnCode") == 450) {
                                msg = "returnCode = 450: "
                                        + instance.context.getResources().getString(R.string.token_invalid);
                            } else if (o.getInt("returnCode") == 500) {
                                msg = "returnCode = 500: "
                                        + instance.context.getResources().getString(R.string.internal_server_error);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "failed: "
                            + instance.context.getResources().getString(R.string.error);
                }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("app.checkin", result);
            // The same Event that was passed in is returned, updated in place when the reply was
            // 200.
            caller.onResult("getEventStats", result, event);
        }
    }

    /**
     * Loads every instance with its events from getInstancesAndEvents/ and replaces the instances
     * list when the reply is 200.
     */
    private class InstancesTask extends AsyncTask<Long, Void, String> {
        private JsonObject o = null;
        private ApiCallback caller;

        public InstancesTask(ApiCallback caller) {
            this.caller = caller;
        }

        @Override
        protected String doInBackground(Long... params) {
            String msg = "failed: "
                    + instance.context.getResources().getString(R.string.timeout_or_clienterror);
            // Only the token, device id and language are sent, since no instance has been chosen
            // yet.
            String content = "token=" + getToken()
                    + "&deviceId=" + getDeviceId()
                    + "&language=" + getLanguage();
            o = requestUri(getServerUrl() + "getInstancesAndEvents/", content);
            if (o != null) {
                try {
                    if (o.has("returnCode")) {
                        if (o.getInt("returnCode") == 200) {
                            // Parsed into a separate list first, so if any entry fails to parse,
                            // the catch leaves the earlier instances list untouched.
                            List<Instance> loaded = new ArrayList<Instance>();
                            for (int i = 0; i < o.getArray("instances").size(); i++) {
                                // This local variable named instance hides the outer shared field
                                // only inside the loop; the message lookups below still use the
                                // shared object.
                                Instance instance = Instance.fromJson(o.getArray("instances").getObject(i));
                                loaded.add(instance);
                            }
                            // The swap happens only after every entry has parsed, so lookups never
                            // see a partly built list.
                            instances = loaded;
                            msg = "returnCode = 200: /getInstancesAndEvents/ erfolgreich.";
                        } else {
                            if (o.has("returnCodeMessage")) {
                                msg = "returnCode = "
                                        + o.getInt("returnCode") + ": "
                                        + o.getString("returnCodeMessage");
                            } else if (o.getInt("returnCode") == 400) {
                                // These codes and texts match the ones LoginTask uses.
                                msg = "returnCode = 400: "
                                        + instance.context.getResources().getString(R.string.login_account_deactivated);
                            } else if (o.getInt("returnCode") == 401) {
                                msg = "returnCode = 401: "
                                        + instance.context.getResources().getString(R.string.login_no_instances);
                            } else if (o.getInt("returnCode") == 402) {
                                msg = "returnCode = 402: "
                                        + instance.context.getResources().getString(R.string.login_wrong_pw);
                            } else if (o.getInt("returnCode") == 403) {
                                msg = "returnCode = 403: "
                                        + instance.context.getResources().getString(R.string.login_wrong_role);
                            } else if (o.getInt("returnCode") == 450) {
                                msg = "returnCode = 450: "
                                        + instance.context.getResources().getString(R.string.token_invalid);
                            } else if (o.getInt("returnCode") == 500) {
                                msg = "returnCode = 500: "
                                        + instance.context.getResources().getString(R.string.internal_server_error);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg = "failed: "
                            + instance.context.getResources().getString(R.string.error);
                }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("app.checkin", result);
            // The callback runs before instancesTask is reset, so a loadInstancesAndEvents call
            // made from inside the callback is still ignored.
            caller.onResult("getInstancesAndEvents", result, o);
            // Resetting the field lets the next loadInstancesAndEvents call start a new load.
            instancesTask = null;
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute when the task is cancelled; o holds whatever
            // doInBackground had stored by then, possibly null.
            Log.i("app.checkin", "failed: Task cancelled");
            caller.onResult("getInstancesAndEvents", "failed: Task cancelled", o);
        }
    }
}
