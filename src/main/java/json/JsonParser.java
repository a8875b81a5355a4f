package json;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads JSON text and encodes query values.
 */
public class JsonParser {

    /**
     * Gives a JsonObject or a JsonArray, or null for text that is neither.
     */
    public static Object parse(String text) {
        try {
            // nextValue also returns bare strings, numbers and literals, and these end up as null
            // below.
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject) {
                return new JsonObject((JSONObject) value);
            }
            return JsonArray.wrap(value instanceof JSONArray ? (JSONArray) value : null);
        } catch (JSONException e) {
            // Malformed text gives null rather than an exception.
            return null;
        }
    }

    /**
     * Form-encodes a value for a request body, in UTF-8.
     */
    public static String encodeQuery(String text) {
        try {
            // "&" becomes "%26" and spaces become "+", so a value like "demo-pass&co" arrives
            // whole.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run.
            return text;
        }
    }
}
